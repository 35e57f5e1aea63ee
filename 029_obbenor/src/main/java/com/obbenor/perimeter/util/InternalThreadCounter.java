/*
 * Measures how many threads the VM can hold. It keeps starting daemon threads that sleep forever
 * until starting one throws, then prints the active thread count of a chosen thread group and
 * exits the process.
 */
package com.obbenor.perimeter.util;

import org.apache.log4j.Logger;

public class InternalThreadCounter {
    private static Logger logger = PlatformFactory.getLogger();

    public static void main(String[] args) {
        ThreadGroup rootGroup = null;
        if (rootGroup == null) {
            ThreadGroup group = Thread.currentThread().getThreadGroup();
            ThreadGroup pgroup = group.getParent();
            // pgroup is not reassigned inside the loop, so rootGroup ends as the current group's
            // parent, or as the current group when it has no parent.
            for (; pgroup != null && pgroup != group; group = pgroup) {
                // Empty
            }
            rootGroup = group;
        }
        try {
            // Start daemon threads until the VM refuses, then report the count
            while (true) {
                class Task extends Thread {
                    public void run() {
                        while (true) {
                            try {
                                // Interruptions are caught and the sleep restarts, so each thread
                                // stays alive; being daemons, they do not keep the VM running.
                                while (true) {
                                    Thread.sleep(50000);
                                }
                            } catch (Exception e) {
                                if (logger.isDebugEnabled()) logger.debug(e);
                            }
                        }
                    }
                }
                Task t = new Task();
                t.setDaemon(true);
                t.start();
            }
        } catch (Throwable e) {
            // activeCount includes threads in subgroups of rootGroup.
            System.out.println("" + rootGroup.activeCount());
            System.out.flush();
            System.exit(0);
        }
    }
}
