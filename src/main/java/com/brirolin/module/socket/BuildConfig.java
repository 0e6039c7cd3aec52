package com.brirolin.module.socket;

/**
 * 此文件自动生成, 勿编辑
 *
 * This file is generated automatically. Do not edit by hand...
 */
public final class BuildConfig {

    public static final boolean DEBUG = false;

    public static final String LIBRARY_PACKAGE_NAME = "com.brirolin.module.socket";

    public static final String BUILD_TYPE = "release";

    public static final String CORE_POM_VERSION_NAME = "2025.1212.1138.21861";

}
