package com.obbenor.woodstock.util.frame.log;

/**
 * The log of a server process: a Logger writing to the file its properties name.
 */
public class ServerLog extends Logger {
}
