/*
 * Plain data holder for one restaurant entry; RestaurantScene fills each field from the matching
 * key of one object in the vBusinessList JSON array.
 */
package com.tencent.ai.voiceservice.scenes.restaurant;

public class BusinessInfo {
    public String address;
    public int avgPrice;
    public String avgRating;
    public String branchName;
    public String businessUrl;
    public String category;
    public int distance;
    public int hasCoupon;
    public int hasDeal;
    public String latitude;
    public String longitude;
    public String name;
    public String phone;
    public int poiDistance;
    public String photoUrl;
    public int reviewCount;
}
