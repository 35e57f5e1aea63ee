package com.obbenor.woodstock.services;

/**
 * State of the node's services that long-running steps look at: whether the node shuts down,
 * which it does from the moment the JVM begins its shutdown.
 */
public class SERVICEGlobals {
	private static volatile boolean shuttingDown;

	static {
		Runtime.getRuntime().addShutdownHook(new Thread(() -> shuttingDown = true, "SERVICEGlobals shutdown"));
	}

	public static boolean isShuttingDown() {
		return shuttingDown;
	}
}
