package com.tencent.ai.dobby.album;

import com.tencent.ai.dobby.cache.AlbumDao;
import com.tencent.lbssearch.TencentSearch;

/**
 * One picture of the camera album, as stored in the album_info table: its MediaStore id, file,
 * classifier tags, place and date taken.
 */
public class Photo implements java.io.Serializable {
    private String id;
    private String path;
    private String name;
    private String tag;
    private Float latitude;
    private Float longtitude;
    private String address;
    private long date;

    /**
     * Looks up the address of the photo's place, then stores the photo with it (or without it
     * when the look-up fails).
     */
    public void startQueryAddress(TencentSearch search) {
        // The photo is stored in either callback, so it always reaches the table, just later and
        // on the listener's thread.
        search.geo2address(latitude, longtitude, new TencentSearch.HttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String result) {
                // On failure address keeps whatever it held before, which may be null.
                address = result;
                AlbumDao.insertPhoto(Photo.this);
            }

            @Override
            public void onFailure(int statusCode, String message, Throwable throwable) {
                AlbumDao.insertPhoto(Photo.this);
            }
        });
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Float getLatitude() {
        return latitude;
    }

    /**
     * Takes a primitive but stores a Float, so the getter's value is null until this is called.
     */
    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public Float getLongtitude() {
        return longtitude;
    }

    public void setLongtitude(float longtitude) {
        this.longtitude = longtitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
