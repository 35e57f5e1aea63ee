/*
 * Keeps one LoggerData entry per open call in a Vector and tracks the newest as the current entry,
 * while write discards every message. Open marks the entry with state 1. The getLoggerData and
 * close methods refresh the current entry's size from the file on disk, and close also sets its
 * state to 2.
 */
package com.ibm.b2b.services;

import com.obbenor.woodstock.util.frame.log.Logger;
import com.obbenor.woodstock.util.frame.log.LoggerData;

import java.io.File;
import java.util.Vector;

public class MEIGLogger extends Logger {
    protected String fileName = null;
    protected Vector loggerData = new Vector();
    protected LoggerData current_ld = null;

    public MEIGLogger() {
    }

    public void open(String filename) {
        this.fileName = filename;
        LoggerData ld = new LoggerData();
        ld.filename = this.fileName;
        ld.state = 1;
        this.loggerData.addElement(ld);
        this.current_ld = ld;
    }

    public String getFilename() {
        return this.fileName;
    }

    public void write(String logStemName, String msg, Throwable exception) {
    }

    public Vector getLoggerData() {
        if (this.current_ld != null) {
            File f = new File(this.current_ld.filename);
            // File.length gives 0 when the file does not exist, so the size can read 0 before
            // anything is written.
            this.current_ld.filesize = f.length();
        }

        return this.loggerData;
    }

    public void close() {
        if (this.current_ld != null) {
            this.current_ld.state = 2;
            File f = new File(this.current_ld.filename);
            this.current_ld.filesize = f.length();
        }

    }
}
