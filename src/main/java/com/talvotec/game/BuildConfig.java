package com.talvotec.game;

public final class BuildConfig {
  // Constant saying whether this build is a debug build.
  public static final boolean DEBUG = false;
}
