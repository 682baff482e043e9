package com.fenranex.mccl;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
