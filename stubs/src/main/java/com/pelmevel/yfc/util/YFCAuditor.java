// Stand-in for the host framework's audit collector (com.pelmevel.yfc.util): a list of audit records
// that can be cut from one context and pasted into another.
package com.pelmevel.yfc.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class YFCAuditor {
	private List<Object> audits = new ArrayList<Object>();

	public Collection cutAudits() {
		List<Object> cut = audits;
		audits = new ArrayList<Object>();
		return cut;
	}

	public void pasteAudits(Collection audits) {
		if (audits != null) {
			this.audits.addAll(audits);
		}
	}

	public Collection getAudits() {
		return audits;
	}
}
