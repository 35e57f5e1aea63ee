package com.obbenor.woodstock.util.frame.colony;

/**
 * The colony layout of the node's databases. This node runs one colony, so a sequence lives in the
 * pool of the table type it is drawn for.
 */
public class ColonyConfig {
	private static final ColonyConfig instance = new ColonyConfig();

	public static ColonyConfig getInstance() {
		return instance;
	}

	public String getTableTypeForSequence(String sequenceName, String baseTableType) {
		return baseTableType;
	}
}
