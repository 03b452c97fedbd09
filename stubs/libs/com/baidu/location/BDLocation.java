// Stand-in for Baidu location (not served by any registry): the phone's place, from System properties stub.location.* or a fixed default.
package com.baidu.location;

public class BDLocation {
    private static String p(String key, String def) { return System.getProperty("stub.location." + key, def); }

    public String getProvince() { return p("province", "广东省"); }
    public String getCity() { return p("city", "深圳市"); }
    public String getDistrict() { return p("district", "南山区"); }
    public double getLatitude() { return Double.parseDouble(p("latitude", "22.54")); }
    public double getLongitude() { return Double.parseDouble(p("longitude", "113.93")); }
}
