package com.ibm.b2b.storage.server.provisioner;

//- this is used to group the same get/set processing of values which work the same way or need the same input processing (e.g. Mandatory
//- prompts have to be processed and cannot use any prior existing value)
public enum ProvisioningItemType {
	/**
	 * These values group items by how their value is obtained and defaulted.
	 */
	Optional, // - null value is permissible
	Mandatory, // - for non-list items, null value is invalid
	MandatoryWithDefault, // - for non-list items, null value is permissible, but a default is inserted
	Defaulted, // - will be defaulted from a single list value if one exists.
	Choice, // - application presents as a choice from a fixed list
	/**
	 * A Hidden item is set by program flow and never typed in by the user.
	 */
	Hidden, // - attribute must be have a value, but cannot be entered by the application user
	HiddenWithDefault, // - internalFlowVariable-type item, but with a default
	List, // - Flag to signal that the item is represented as a list of values.
}
