// Stand-in for the host framework's pre-commit listener of a database context (com.pelmevel.yfc.dblayer).
package com.pelmevel.yfc.dblayer;

public interface YFCDBContextListener {
	void beforeCommit(YFCContext ctx);
}
