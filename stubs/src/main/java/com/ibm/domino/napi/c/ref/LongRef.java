// Stand-in for the Domino JVM's com.ibm.domino.napi.c.ref.LongRef (the maker's native API, not served):
// a mutable long that a native call fills in, such as the attachment size of NopenStream.
package com.ibm.domino.napi.c.ref;

public class LongRef {

	public long value;

	public LongRef(long value) {
		this.value = value;
	}
}
