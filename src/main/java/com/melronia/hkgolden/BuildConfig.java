package com.melronia.hkgolden;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
