/**
 * Build constants of the debug variant, as the Android build writes them.
 */
package com.obnenor.colorbook;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.obnenor.colorbook";
  public static final String BUILD_TYPE = "debug";
}
