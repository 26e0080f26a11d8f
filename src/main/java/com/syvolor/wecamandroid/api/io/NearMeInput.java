/*
 * Builds a near-me search request with paging (nxt, cnt), the user's position and a near-me mode;
 * one constructor also adds a bounding box given by minimum and maximum latitude and longitude.
 * Each constructor fills a RequestParams at once, and toJSON only appends the parent's output to
 * it. The setters therefore change the fields and getters but never the request that is sent, so
 * sending changed values takes a new instance.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

/***
 * Input class for getting NearMe.
 *
 */
public class NearMeInput extends VersionApiInput {
    private long uId;
    private String token;
    private int nxt;
    private int cnt;
    private double lat;
    private double lng;
    /**
     * Always 1, and sent as isNearMe by both constructors; it has no setter.
     */
    private int isNearMe = 1;
    private double minLat;
    private double minLng;
    private double maxLat;
    private double maxLng;
    /**
     * Built once in the constructor and reused by every toJSON call.
     */
    private RequestParams params;

    /**
     * Sent under the key "nearmeMode", with a lower-case m, unlike the field name.
     */
    private int nearMeMode;

    /**
     * Full form with a bounding box; the four bounds are sent as minLat, minLng, maxLat and maxLng
     * after isNearMe.
     */
    public NearMeInput(long uId, String token, int nxt, int cnt, double lat, double lng, double minLat, double minLng, double maxLat, double maxLng, int nearMeMode) {
        super(NordaVikBaseActivity.appVersion);

        this.uId = uId;
        this.token = token;
        this.nxt = nxt;
        this.cnt = cnt;
        this.setLat(lat);
        this.setLng(lng);
        this.minLat = minLat;
        this.minLng = minLng;
        this.maxLat = maxLat;
        this.maxLng = maxLng;
        this.setNearMeMode(nearMeMode);

        params = new RequestParams();
        params.add("uId", uId);
        params.add("token", token);
        params.put("nxt", nxt);
        params.put("cnt", cnt);
        params.add("lat", lat);
        params.add("lng", lng);
        params.add("isNearMe", isNearMe);
        params.add("minLat",minLat);
        params.add("minLng",minLng);
        params.add("maxLat",maxLat);
        params.add("maxLng",maxLng);
        params.add("nearmeMode", nearMeMode);
    }

    /**
     * Form without a bounding box: the four bound fields keep their default of 0.0 and no bound
     * keys are added to the request, so the bound getters return 0.0.
     */
    public NearMeInput(long uId, String token, int nxt, int cnt, double lat, double lng, int nearMeMode) {
        super(NordaVikBaseActivity.appVersion);

        this.uId = uId;
        this.token = token;
        this.nxt = nxt;
        this.cnt = cnt;
        this.setLat(lat);
        this.setLng(lng);
        this.setNearMeMode(nearMeMode);

        params = new RequestParams();
        params.add("uId", uId);
        params.add("token", token);
        params.put("nxt", nxt);
        params.put("cnt", cnt);
        params.add("lat", lat);
        params.add("lng", lng);
        params.add("isNearMe", isNearMe);
        params.add("nearmeMode", nearMeMode);
    }

    public double getMinLat() {
        return minLat;
    }

    public void setMinLat(double minLat) {
        this.minLat = minLat;
    }

    public double getMinLng() {
        return minLng;
    }

    public void setMinLng(double minLng) {
        this.minLng = minLng;
    }

    public double getMaxLat() {
        return maxLat;
    }

    public void setMaxLat(double maxLat) {
        this.maxLat = maxLat;
    }

    public double getMaxLng() {
        return maxLng;
    }

    public void setMaxLng(double maxLng) {
        this.maxLng = maxLng;
    }

    @Override
    public String toJSON() {
        // Returns the same params text on every call, since nothing here modifies params after
        // construction.
        return params.toString() + super.toJSON();
    }

    @Override
    public String getRequestString() {
        return null;
    }

    public long getuId() {
        return uId;
    }

    public void setuId(long uId) {
        this.uId = uId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getNxt() {
        return nxt;
    }

    public void setNxt(int nxt) {
        this.nxt = nxt;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getNearMeMode() {
        return nearMeMode;
    }

    public void setNearMeMode(int nearMeMode) {
        this.nearMeMode = nearMeMode;
    }
}
