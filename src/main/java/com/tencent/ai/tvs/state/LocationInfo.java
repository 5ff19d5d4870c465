package com.tencent.ai.tvs.state;

/**
 * A bound place (home or company) as the user centre keeps it: the place itself and the taxi
 * pick-up point, each with address, coordinates and name.
 */
public class LocationInfo {
    /**
     * Every field starts as an empty string, never null. Coordinates are kept as text.
     */
    public String address = "";
    public String latitude = "";
    public String longitude = "";
    public String name = "";
    public String cabAddress = "";
    public String cabLatitude = "";
    public String cabLongitude = "";
    public String cabName = "";
}
