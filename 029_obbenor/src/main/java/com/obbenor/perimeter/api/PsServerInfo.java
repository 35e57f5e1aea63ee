package com.obbenor.perimeter.api;

/**
 * Value Object class for holding information about a protocol server
 *
 */
public class PsServerInfo implements Cloneable {

  public static final String LOCALNAME = "local";
  public static final char MEGABYTE_INDICATOR = 'm';
  public static final char KILOBYTE_INDICATOR = 'k';
  public static final String KB = "KB";
  public static final String MB = "MB";

  /**
   * Key of this server
   */
  private String psName;
  /**
   * Name or dotted string value for external interface
   */
  private String psHost;
  /**
   * Port on host for connections coming to the external interface
   */
  private int psPort;
  /**
   * Local address for internal protocol server interface
  */
  private String localAddress;
  /**
   * Port for internal interface
   */
  private int localPort;
  /**
   * Name of GIS Node where this server is homed
   */
  private String gisNode;
  /**
   * Flag indicating whether the protocol server is enabled.
   */
  private boolean enabledFlag;
  private boolean reverseConnection;
  private long outboundConnectionLowWater = -1;
  private long outboundConnectionHighWater = -1;
  private long inboundConnectionLowWater = -1;
  private long inboundConnectionHighWater = -1;
  private boolean remoteDNS;

  public PsServerInfo(){
  }

  public PsServerInfo(String psname, String hostname, int port, String local, int localPort, String gisnode) {
    this(psname, hostname, port, local, localPort, gisnode, true);
  }

  public PsServerInfo(String psname, String hostname, int port, String local, int localPort, String gisnode,
      boolean enabledFlag) {
    this.psName = psname;
    this.psHost = hostname;
    this.psPort = port;
    this.localAddress = local;
    this.localPort = localPort;
    this.gisNode = gisnode;
    this.enabledFlag = enabledFlag;
  }

  public void setPsName(String psName) {
    this.psName = psName;
  }

  public String getPsName() {
    return this.psName;
  }

  public void setPsHost(String psHost) {
    this.psHost = psHost;
  }

  public String getPsHost() {
    return this.psHost;
  }

  public void setPsPort(int psPort) {
    this.psPort = psPort;
  }

  public int getPsPort() {
    return this.psPort;
  }

  public void setLocalAddress(String local) {
    this.localAddress = local;
  }

  public String getLocalAddress() {
    return this.localAddress;
  }

  public void setLocalPort(int port) {
    this.localPort = port;
  }

  public int getLocalPort() {
    return this.localPort;
  }

  public void setGisNode(String gisNode) {
    this.gisNode = gisNode;
  }

  public String getGisNode() {
    return this.gisNode;
  }

  public void setEnabledFlag(boolean enabledFlag) {
    this.enabledFlag = enabledFlag;
  }

  public boolean getEnabledFlag() {
    return this.enabledFlag;
  }


  public void setReverseConnection(boolean flag) {
    this.reverseConnection = flag;
  }


  public boolean getReverseConnection() {
    return this.reverseConnection;
  }

  /**
   * Set the outbound connection watermarks for this external ps server
   * -1 if watermarks not set
   *
   * @param lowWater
   * @param lowWaterScaleIndicator the 'm' or 'k' to indicate megabytes or kilobytes
   * @param highWater
   * @param highWaterScaleIndicator
   * @throws IllegalArgumentException if either watermark is <= 0 or the scale indicator is invalid
   */
  public void setOutboundConnectionWatermarks(long lowWater, char lowWaterScaleIndicator, long highWater, char highWaterScaleIndicator) {
    // Each value is scaled to bytes on its own, so low and high may use different units. If the
    // high value is invalid, the low watermark has already been stored when the exception is
    // thrown.
    outboundConnectionLowWater = scaleSize(lowWater, lowWaterScaleIndicator);
    outboundConnectionHighWater = scaleSize(highWater, highWaterScaleIndicator);
  }

  /**
   * Set the outbound connection watermarks for this external ps server
   * -1 if watermarks not set
   *
   * @param lowWater
   * @param highWater
   */
  public void setOutboundConnectionWatermarks(long lowWater, long highWater) {
    // The values are stored as given, with no scaling and no check, so -1 can be passed to mean
    // not set.
    outboundConnectionLowWater = lowWater;
    outboundConnectionHighWater = highWater;
  }

  /**
   * Connection low water mark. -1 if watermarks not set
   *
   * @return long
   */
  public long getOutboundConnectionLowWater() {
    return this.outboundConnectionLowWater;
  }

  /**
   * Connection high water mark. -1 if watermarks not set
   *
   * @return long
   */
  public long getOutboundConnectionHighWater() {
    return this.outboundConnectionHighWater;
  }

  /**
   * Set the inbound connection watermarks for this external ps server
   * -1 if watermarks not set
   *
   * @param lowWater
   * @param lowWaterScaleIndicator the 'm' or 'k' to indicate megabytes or kilobytes
   * @param highWater
   * @param highWaterScaleIndicator
   * @throws IllegalArgumentException if either watermark is <= 0 or the scale indicator is invalid
   */
  public void setInboundConnectionWatermarks(long lowWater, char lowWaterScaleIndicator, long highWater, char highWaterScaleIndicator) {
    // Each value is scaled to bytes on its own. An invalid high value throws only after the low
    // watermark has been stored.
    inboundConnectionLowWater = scaleSize(lowWater, lowWaterScaleIndicator);
    inboundConnectionHighWater = scaleSize(highWater, highWaterScaleIndicator);
  }

  /**
   * Set the inbound connection watermarks for this external ps server
   * -1 if watermarks not set
   *
   * @param lowWater
   * @param highWater
   */
  public void setInboundConnectionWatermarks(long lowWater, long highWater) {
    // The values are stored as given, with no scaling and no check, so -1 can be passed to mean
    // not set.
    inboundConnectionLowWater = lowWater;
    inboundConnectionHighWater = highWater;
  }

  /**
   * Connection low water mark. -1 if watermarks not set
   *
   * @return long
   */
  public long getInboundConnectionLowWater() {
    return this.inboundConnectionLowWater;
  }

  /**
   * Connection high water mark. -1 if watermarks not set
   *
   * @return long
   */
  public long getInboundConnectionHighWater() {
    return this.inboundConnectionHighWater;
  }


  /**
   *
   * @return boolean value. If false, there is a problem with the data
   */
  public boolean checkOK() {

    if ( this.psName == null ) return false;
    if ( this.localAddress == null ) return false;
    if ( this.gisNode == null ) return false;
    // A normal server needs an external host and a port from 1 to 65535, and a local port of 0 is
    // allowed. A reverse-connection server needs no host, but its local port must be from 1 to
    // 65535.
    if ( ! this.reverseConnection) {
      if ( this.psHost == null ) return false;
      if ( this.psPort <= 0 || this.psPort > 65535) return false;
      if ( this.localPort < 0 || this.localPort > 65535) return false;
    } else {
      if ( this.localPort <= 0 || this.localPort > 65535) return false;
    }

    return true;
  }

  public boolean equals(Object other) {
    if (this == other) return true;
    if (other instanceof PsServerInfo) {
      PsServerInfo psInfo = (PsServerInfo)other;
      // Two instances are equal when their toString texts match. Watermarks are not in that text,
      // so servers that differ only in watermarks compare equal.
      return psInfo.toString().equals(this.toString());
    }
    return false;
  }

  /**
   * equals and hashCode both depend on this format, so any field added here changes identity for
   * both. Null fields appear as "null".
   */
  public String toString() {
    return new StringBuilder()
        .append("PsServerInfo[")
        .append(psName).append(':')
        .append(psHost).append(':')
        .append(psPort).append(':')
        .append(localAddress).append(':')
        .append(localPort).append(':')
        .append(gisNode).append(':')
        .append(enabledFlag).append(':')
        .append(reverseConnection).append(':')
        .append(remoteDNS).append(']').toString();
  }

  /**
   * Scales the specified size by the scale indicator ('m' = megabytes and 'k' = kilobytes). Sizes are converted
   * to bytes.
   *
   * @param size
   * @param scaleIndicator the 'm' or 'k' to indicate megabytes or kilobytes.
   * @return long
   */
  private long scaleSize(long size, char scaleIndicator) {
    // Zero and negative sizes are rejected here, so a scaled setter can never store the -1 "not
    // set" value.
    if ( size <= 0) throw new IllegalArgumentException("size is <= 0");
    long result = 0;
    // The indicator is lowercased first, so 'K' and 'M' are accepted as well as 'k' and 'm'.
    scaleIndicator = Character.toLowerCase(scaleIndicator);
    if ( scaleIndicator == KILOBYTE_INDICATOR ) {
      // For example, 4 with 'k' gives 4096 bytes and 2 with 'm' gives 2097152 bytes. The
      // multiplication is not checked for long overflow.
      result = size * 1024;
    } else if ( scaleIndicator == MEGABYTE_INDICATOR ) {
      result = size * 1024 * 1024;
    } else {
      throw new IllegalArgumentException("Invalid scale indicator [" + scaleIndicator + ']');
    }

    return result;
  }

  /**
   * This is a shallow copy. All fields are immutable strings or primitives, so the copy shares no
   * mutable state with the source.
   */
  public PsServerInfo clone() {
    try {
      return (PsServerInfo)super.clone();
    } catch (CloneNotSupportedException e) {
      // This should not occur
      throw new RuntimeException(e);
    }
  }

  public boolean isRemoteDNS() {
    return remoteDNS;
  }

  public void setRemoteDNS(boolean remoteDNS) {
    this.remoteDNS = remoteDNS;
  }

  /**
   * The hash comes from the same text as equals, so the two stay consistent with each other.
   */
  public int hashCode() {
    return this.toString().hashCode();
  }

}
