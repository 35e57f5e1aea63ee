package com.obbenor.woodstock.services.oftp.partner;

import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.oftp.OftpTools;

/**
 * A physical partner reached over ISDN (CAPI, X.25 over the B or D channel): its ISDN address and
 * sub address with alternative addresses, the X.25 addresses (NUA) of both ends, the B3 channel
 * configuration, the window size and modulo of the channel, and the X.25 facilities and call user
 * data. A D-channel window size means the partner is reached over the D channel.
 */
public class PhysicalCapiPartnerParameter extends PhysicalPartner {

    private String fAddress;
    private String fSubAddress;
    private String[] fAlternativeAddresses;
    private String fLocalNUA;
    private String fRemoteNUA;
    private int[] fB3ChannelConf;
    private int fBWindowSize;
    private int fDWindowSize;
    private boolean fUseDChannel;
    private int fModulo;
    private String fFacilities;
    private String fCallUserData;

    public PhysicalCapiPartnerParameter(String physicalPartnerName, IAudit auditLogger, String groupID) {
        super(physicalPartnerName, "CAPI");
    }

    public String getAddress() {
        return fAddress;
    }

    public void setAddress(String address) {
        fAddress = address;
    }

    public String getSubAddress() {
        return fSubAddress;
    }

    public void setSubAddress(String subAddress) {
        fSubAddress = subAddress;
    }

    public String[] getAlternativeAddresses() {
        return fAlternativeAddresses;
    }

    /** The addresses as a comma separated list. */
    public void setAlternativeAddresses(String addresses) {
        fAlternativeAddresses = OftpTools.stringWithItems2StringArray(addresses);
    }

    public String getLocalNUA() {
        return fLocalNUA;
    }

    public void setLocalNUA(String localNUA) {
        fLocalNUA = localNUA;
    }

    public String getRemoteNUA() {
        return fRemoteNUA;
    }

    public void setRemoteNUA(String remoteNUA) {
        fRemoteNUA = remoteNUA;
    }

    public int[] getB3_ChannelConf() {
        return fB3ChannelConf;
    }

    /** The configuration as a comma separated list of numbers. */
    public void setB3_ChannelConf(String conf) {
        String[] items = OftpTools.stringWithItems2StringArray(conf);
        fB3ChannelConf = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            fB3ChannelConf[i] = Integer.parseInt(items[i]);
        }
    }

    public boolean useDChannel() {
        return fUseDChannel;
    }

    /** The window size of the D channel (true) or of the B channel (false). */
    public int getWindowsSize(boolean dChannel) {
        return dChannel ? fDWindowSize : fBWindowSize;
    }

    public void setBWindowSize(String windowSize) {
        fBWindowSize = Integer.parseInt(windowSize.trim());
    }

    /** Sets the D-channel window size, and with it that the partner is reached over the D channel. */
    public void setDWindowSize(String windowSize) {
        fDWindowSize = Integer.parseInt(windowSize.trim());
        fUseDChannel = true;
    }

    public int getModulo() {
        return fModulo;
    }

    public void setModulo(String modulo) {
        fModulo = Integer.parseInt(modulo.trim());
    }

    public String getFacilities() {
        return fFacilities;
    }

    public void setFacilities(String facilities) {
        fFacilities = facilities;
    }

    public String getCallUserData() {
        return fCallUserData;
    }

    public void setCallUserData(String callUserData) {
        fCallUserData = callUserData;
    }
}
