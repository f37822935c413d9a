/*
 * Holds the app's custom permission names as string constants, grouped in a nested class.
 */
package com.lannolia.meiriqgame;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.lannolia.meiriqgame.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE="com.lannolia.meiriqgame.permission.JPUSH_MESSAGE";
    }
}
