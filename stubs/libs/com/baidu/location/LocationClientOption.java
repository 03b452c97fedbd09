// Stand-in for Baidu location (not served by any registry): options, accepted and ignored.
package com.baidu.location;

public class LocationClientOption {
    public void setOpenGps(boolean open) { }
    public void setServiceName(String name) { }
    public void setAddrType(String type) { }
    public void setPriority(int priority) { }
    public void disableCache(boolean disable) { }
}
