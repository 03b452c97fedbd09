/*
 * Keeps one static slot for a RongIM location callback, shared across the whole process.
 */
package com.bm.dingdong;

import io.rong.imkit.RongIM;

public class Tool {
    public static RongIM.LocationProvider.LocationCallback mLastLocationCallback ;
}
