package com.torbevan.backaudiocontrol;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
