package com.ibm.b2b.sysconfig.entities;

import java.io.Serializable;

/**
 * The system passphrase entry kept in the grid map SystemPassphraseMap: its id and the (encoded)
 * passphrase value.
 */
public class SysPassphraseConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String passphraseValue;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPassphraseValue() {
        return passphraseValue;
    }

    public void setPassphraseValue(String passphraseValue) {
        this.passphraseValue = passphraseValue;
    }
}
