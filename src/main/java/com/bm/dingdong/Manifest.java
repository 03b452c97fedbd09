/*
 * Holds the string name of an app-specific permission as a constant for other code.
 */
package com.bm.dingdong;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE = "com.bm.dingdong.permission.JPUSH_MESSAGE";
    }
}
