package com.pelvania.tv2;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
