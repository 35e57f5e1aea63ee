package com.obbenor.woodstock.cdinterop.impl.serverImpl.db;

import java.util.Vector;

/** Where a C:D server adapter keeps, by node, its copy restart checkpoints and its last process number. */
public interface IRepositoryDB {
	/** Drops every restart checkpoint of the node. */
	void removeRestartCkPt(String nodeName);

	/** Forgets the node's last process number. */
	void removeProcNumberFromDB(String nodeName);

	/** The node's restart checkpoints, those past their age dropped first. */
	Vector readRestartVector(String nodeName);

	/** The node's last process number, or -1 when none is kept. */
	int readProcNumber(String nodeName);

	void writeProcNumber(String nodeName, int processNumber);
}
