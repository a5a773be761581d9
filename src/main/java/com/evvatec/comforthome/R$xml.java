package com.evvatec.comforthome;

/**
 * These IDs use the same layout as the strings, with type byte 0x12 for XML resources.
 */
public final class R$xml {
  public static final int network_security_config = 0x7f120000;

  public static final int provider_paths = 0x7f120001;

  private R$xml() {}
}
