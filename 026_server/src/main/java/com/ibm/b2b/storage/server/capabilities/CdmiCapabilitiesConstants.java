/*
 * String constants for the CDMI capabilities response: HTTP header names and values, the defaults
 * that CdmiSystemWideCapabilities gives a new capabilities object, the true and false strings used
 * as capability values, and the child names that initRootChildren lists under the root.
 */
package com.ibm.b2b.storage.server.capabilities;

public class CdmiCapabilitiesConstants {

  public static final String CONTENT_TYPE_HEADER = "Content-Type";
  public static final String CDMI_CONTENT_TYPE = "application/cdmi-capability";
  public static final String CDMI_SPEC_VERSION_HEADER = "X-CDMI-Specification-Version";
  public static final String CDMI_SPEC_VERSION = "1.0.1";
  public static final String ACCEPT_HEADER = "Accept";
  public static final String OBJECT_TYPE_DEFAULT = "application/cdmi-capability";
  public static final String OBJECT_NAME_DEFAULT = "cdmi_capabilities/";
  public static final String PARENT_URI_DEFAULT = "/";
  public static final String FALSE = "false";
  public static final String TRUE = "true";
  public static final String CDMI_CHILDREN_QUEUE = "queue/";
  public static final String CDMI_CHILDREN_DATAOBJECT = "dataobject/";
  public static final String CDMI_CHILDREN_CONTAINER = "container/";
  public static final String CDMI_CHILDREN_DOMAIN = "domain/";
  public static final String CDMI_CAPABILITIES_TITLE = "cdmi_capabilities";

}
