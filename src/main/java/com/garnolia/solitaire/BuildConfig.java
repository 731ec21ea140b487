package com.garnolia.solitaire;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.garnolia.solitairefree";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "freeVanilla";
  public static final int VERSION_CODE = 8000413;
  public static final String VERSION_NAME = "1.6.34.413";
  // Fields from product flavor: free
  public static final String FLAVOR_freepaid = "free";
  // Fields from product flavor: vanilla
  public static final String FLAVOR_androidamazon = "vanilla";
}
