// Stand-in for the host framework's post-commit listener of a database context (com.pelmevel.yfc.dblayer).
package com.pelmevel.yfc.dblayer;

public interface YFCPostCommitListener {
	void afterCommit(YFCContext ctx, boolean commitSuccess);
}
