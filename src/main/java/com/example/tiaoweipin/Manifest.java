/*
 * Exposes the app's custom JPUSH_MESSAGE permission name as a string constant.
 */
package com.example.tiaoweipin;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.example.tiaoweipin.permission.JPUSH_MESSAGE";
    }
}
