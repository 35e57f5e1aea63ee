package com.obbenor.woodstock.services.psclientcommon.ftp;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.api.ConnectAgent;
import com.obbenor.perimeter.api.DataConduit;
import com.obbenor.woodstock.services.psclientcommon.Session;
import com.obbenor.woodstock.services.psclientcommon.statemachine.Command;
import com.obbenor.woodstock.services.psclientcommon.statemachine.ISession;

/**
 * The agent of an outbound connect: when the perimeter has connected, the finish command runs
 * with the new conduit; when it could not, the failed command runs with the reason. Both run on
 * the session's executor.
 */
public class ActiveConnectAgent implements ConnectAgent {
	private final Session session;
	private final CommonExecutor executor;
	private final Command failed;
	private final Command finish;

	public ActiveConnectAgent(ISession session, CommonExecutor executor, Command failed, Command finish) {
		this.session = (Session) session;
		this.executor = executor;
		this.failed = failed;
		this.finish = finish;
	}

	public void finishConnect(DataConduit conduit) {
		executor.execute(session, finish.getName(), conduit);
	}

	public void connectFailed(String reason) {
		executor.execute(session, failed.getName(), reason);
	}

	public void closed(CloseCode why) {
	}

	public void canSend() {
	}

	public void canReceive() {
	}
}
