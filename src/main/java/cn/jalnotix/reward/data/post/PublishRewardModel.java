/*
 * Mutable bean with a private field and a getter/setter pair for each value, except
 * timeHomeFinish, which has only a getter. Nothing here validates input, so each value reaches the
 * request exactly as set, and unset values keep their defaults of 0 or null.
 */
package cn.jalnotix.reward.data.post;

import java.util.List;

/**
 * What the publish screen fills in; PublishPostClient turns it into the request body.
 */
public class PublishRewardModel {

    private long categoryId;
    /**
     * Null until set. The getter returns the stored list itself, so later changes the caller makes
     * to it show here.
     */
    private List<String> conditions;
    private String content;
    /**
     * The image and video lists hold strings exactly as given; their content and length are not
     * checked.
     */
    private List<String> imageList;
    /**
     * isPrivate and isUrgent are ints, stored as whatever value is set.
     */
    private int isPrivate;
    private int isUrgent;
    /**
     * Coordinates are kept as unparsed text.
     */
    private String latitude;
    private String longtitude;
    private long mid;
    /**
     * No rounding or range check is applied to the amount.
     */
    private double money;
    private int moneyMode;
    /**
     * With no setter, this stays 0 in every instance.
     */
    private long timeHomeFinish;
    private String title;
    private List<String> videoList;
    private String address;
    private int rewardMode;

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public List<String> getConditions() {
        return conditions;
    }

    public void setConditions(List<String> conditions) {
        this.conditions = conditions;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public int getIsPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(int isPrivate) {
        this.isPrivate = isPrivate;
    }

    public int getIsUrgent() {
        return isUrgent;
    }

    public void setIsUrgent(int isUrgent) {
        this.isUrgent = isUrgent;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongtitude() {
        return longtitude;
    }

    public void setLongtitude(String longtitude) {
        this.longtitude = longtitude;
    }

    public long getMid() {
        return mid;
    }

    public void setMid(long mid) {
        this.mid = mid;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public int getMoneyMode() {
        return moneyMode;
    }

    public void setMoneyMode(int moneyMode) {
        this.moneyMode = moneyMode;
    }

    /**
     * Hoped-for finish time; the publish screen sets none, so 0 is sent.
     */
    public long getTimeHomeFinish() {
        return timeHomeFinish;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<String> videoList) {
        this.videoList = videoList;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getRewardMode() {
        return rewardMode;
    }

    public void setRewardMode(int rewardMode) {
        this.rewardMode = rewardMode;
    }
}
