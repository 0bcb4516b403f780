/*
 * Holds a list of SplashInfo entries and an integer version, bound by field name.
 */
package cn.jalnotix.reward.json.config;

import cn.jalnotix.reward.data.SplashInfo;

import java.util.List;

public class SplashConfigJson {

    public List<SplashInfo> splashes;
    public int version;
}
