/*
 * Reads two per-server settings, first as "<server>.connection.…" and then as "*.connection.…".
 * The window size defaults to 0x40000 bytes, clamped to 0x8000..0x1000000, and the adjust factor
 * defaults to 70, clamped to 25..95.
 */
package com.obbenor.perimeter.muxrat;

public class ServerConfiguration
{
  private static final int DEFAULT_WINDOW_SIZE = 0x40000; // 256K

  private static final int MINIMUM_WINDOW_SIZE = 0x8000; // 32K

  private static final int MAXIMUM_WINDOW_SIZE = 0x1000000; // 16M

  private final MemSizeConfigValue windowSize;

  private final IntConfigValue windowAdjustFactor;

  public ServerConfiguration(String serverName)
  {
    this.windowSize = new MemSizeConfigValue(serverName,"*.connection.windowSize", DEFAULT_WINDOW_SIZE, MINIMUM_WINDOW_SIZE, MAXIMUM_WINDOW_SIZE);
    windowAdjustFactor = new IntConfigValue(serverName,"*.connection.windowAdjustFactor", 70, 25, 95);
  }

  public int getWindowSize()
  {
    // The 0x1000000 cap keeps the long within int range for this cast.
    return (int) windowSize.value();
  }

  public int getWindowAdjustFactor()
  {
    return windowAdjustFactor.value();
  }
}
