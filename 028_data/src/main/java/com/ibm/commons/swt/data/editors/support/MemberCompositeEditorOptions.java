/*
 * Partial ICompositeEditorOptions holding one IMember, null until setMember; subclasses implement
 * the interface methods and may read it.
 */
package com.ibm.commons.swt.data.editors.support;

import com.ibm.commons.iloader.node.IMember;

public abstract class MemberCompositeEditorOptions implements ICompositeEditorOptions
{
	private IMember _member;
	
	public MemberCompositeEditorOptions()
	{
		
	}
	
	public IMember getMember() {
	    return _member;
	}
	
	public void setMember(IMember member) {
	    _member = member;
	}
}
