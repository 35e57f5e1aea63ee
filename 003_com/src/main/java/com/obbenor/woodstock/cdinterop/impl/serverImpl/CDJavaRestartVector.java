package com.obbenor.woodstock.cdinterop.impl.serverImpl;

import com.obbenor.woodstock.cdinterop.impl.serverImpl.db.RepositoryDB;

import java.util.Vector;

/** The restart checkpoints of the server's node, as C:D Java takes them for a copy. */
public class CDJavaRestartVector extends Vector {
	public CDJavaRestartVector(CDServer server) {
		super(new RepositoryDB().readRestartVector(server.getNodeName()));
	}
}
