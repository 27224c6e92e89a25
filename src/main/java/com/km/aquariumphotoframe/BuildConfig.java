package com.km.aquariumphotoframe;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
