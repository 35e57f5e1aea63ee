package com.obbenor.woodstock.services;

/** State of the node that services check while they run: long jobs stop early once it shuts down. */
public class SERVICEGlobals {
	private static volatile boolean shuttingDown = false;

	static {
		Runtime.getRuntime().addShutdownHook(new Thread("SERVICEGlobals shutdown") {
			public void run() {
				shuttingDown = true;
			}
		});
	}

	public static boolean isShuttingDown() {
		return shuttingDown;
	}
}
