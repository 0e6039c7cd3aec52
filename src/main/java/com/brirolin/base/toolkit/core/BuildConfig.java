package com.brirolin.base.toolkit.core;

/** @noinspection unused*/

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.brirolin.base.toolkit.core";
  public static final String BUILD_TYPE = "release";
  public static final String CORE_POM_BRANCH_NAME = "video_play_p2p";
  public static final String CORE_POM_COMMIT_HASH = "632295eaa5";
  public static final String CORE_POM_VERSION_NAME = "2025.1212.1138.21861";
}
