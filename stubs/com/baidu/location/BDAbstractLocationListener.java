package com.baidu.location;

/**
 * Stand-in for Baidu location's BDAbstractLocationListener (library not served).
 */
public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
