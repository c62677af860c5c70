package ixrelia.decimaltofraction;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
