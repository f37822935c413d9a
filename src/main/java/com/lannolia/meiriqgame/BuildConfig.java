package com.lannolia.meiriqgame;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
