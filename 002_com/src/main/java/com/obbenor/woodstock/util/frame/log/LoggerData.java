package com.obbenor.woodstock.util.frame.log;

/**
 * One log file of a logger: its name, its size, and its state (1 open, 2 closed).
 */
public class LoggerData {
	public String filename;
	public long filesize;
	public int state;
}
