// Stand-in for the eXtreme Scale grid client API (com.ibm.websphere.objectgrid), which no registry serves:
// an in-memory grid in this JVM (maps, sessions with real transactions, key queues). Only members the project calls.
package com.ibm.websphere.objectgrid.writebehind;

/** An update that the write-behind loader failed to write; the grid keeps it in IBM_WB_FAILED_UPDATES_<map>. */
public interface FailedUpdateElement {
    Object getKey();

    Object getAfterImage();

    Throwable getThrowable();

    Type getType();

    enum Type {
        INSERT(0), UPDATE(1), DELETE(2);

        private final int code;

        Type(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }
    }
}
