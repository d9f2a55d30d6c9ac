package com.minotec.client3g.wwwfantongypcom;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
