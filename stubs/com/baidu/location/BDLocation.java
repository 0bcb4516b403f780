package com.baidu.location;

/**
 * Stand-in for Baidu location's BDLocation (library not served): one location fix.
 */
public class BDLocation {

    /** A fix found from the network. */
    public static final int TypeNetWorkLocation = 161;

    private final double latitude;
    private final double longitude;
    private final String addrStr;
    private final int locType;
    private final String coorType;

    /**
     * Package-private here, while Baidu's BDLocation has a public constructor and setters.
     */
    BDLocation(double latitude, double longitude, String addrStr, int locType, String coorType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
        this.locType = locType;
        this.coorType = coorType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The address as one line of text, or null when none was asked for. */
    public String getAddrStr() {
        return addrStr;
    }

    public int getLocType() {
        return locType;
    }

    /** Coordinate system of the fix, e.g. "bd09ll". */
    public String getCoorType() {
        return coorType;
    }
}
