/*
 * Holds the whole track for a map: a list of coordinate points plus a last point, its time and a
 * tray count, all set and read through plain accessors. The last point is stored apart from the
 * list, and nothing here checks that it matches the list's final entry.
 */
package com.meltenex.basemodule.model.customer_model;

import java.util.List;

/**
 * 描述：地图里面的所有轨迹
 */
public class LocationLineModel {

    private LonAndLatModel lastLocation;//最后一个坐标点
    private String lastLocationTime;//最后一个坐标点时间
    private String outboundTrayCount;//托盘总数量
    /**
     * Null until set; the points keep whatever order the caller supplied.
     */
    private List<LonAndLatModel> lonAndLatList;

    public LonAndLatModel getLastLocation() {
        return lastLocation;
    }

    public String getLastLocationTime() {
        return lastLocationTime;
    }

    public String getOutboundTrayCount() {
        return outboundTrayCount;
    }

    public List<LonAndLatModel> getLonAndLatList() {
        return lonAndLatList;
    }

    public void setLastLocation(LonAndLatModel lastLocation) {
        this.lastLocation = lastLocation;
    }

    public void setLastLocationTime(String lastLocationTime) {
        this.lastLocationTime = lastLocationTime;
    }

    public void setOutboundTrayCount(String outboundTrayCount) {
        this.outboundTrayCount = outboundTrayCount;
    }

    public void setLonAndLatList(List<LonAndLatModel> lonAndLatList) {
        this.lonAndLatList = lonAndLatList;
    }
}
