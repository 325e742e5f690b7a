/*
 * Stand-in for AMap's search SDK (its cloud service cannot be had here): searchPOIAsyn() asks the
 * stand-in server's map service (maps/poi) for the places that match the query's keyword in its
 * city (only there with cityLimit), or lie within the bound's distance around its centre; one page
 * of the query's size. The result reaches the listener on the main thread.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.MapService;
import com.amap.api.services.core.PoiItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PoiSearch {
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            PoiResult result = null;
            int code = AMapException.CODE_AMAP_SUCCESS;
            try {
                result = search();
            } catch (AMapException e) {
                // Every failure, whatever its cause, reaches the listener as 1900 with a null
                // result; the AMap SDK passes the specific error code.
                code = AMapException.CODE_AMAP_CLIENT_UNKNOWN_ERROR;
            }
            PoiResult found = result;
            int resultCode = code;
            main.post(() -> {
                if (listener != null) listener.onPoiSearched(found, resultCode);
            });
        }, "PoiSearch").start();
    }

    private PoiResult search() throws AMapException {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("keywords", query.query);
        params.put("city", query.city);
        params.put("cityLimit", query.cityLimit);
        params.put("pageNum", query.pageNum);
        params.put("pageSize", query.pageSize);
        if (bound != null) {
            params.put("lat", bound.center.getLatitude());
            params.put("lon", bound.center.getLongitude());
            params.put("radius", bound.radius);
        }
        ArrayList<PoiItem> pois = new ArrayList<>();
        for (JsonElement e : MapService.get("maps/poi", params).getAsJsonObject().getAsJsonArray("list")) {
            JsonObject p = e.getAsJsonObject();
            PoiItem item = new PoiItem(MapService.text(p, "id"),
                    new LatLonPoint(p.get("lat").getAsDouble(), p.get("lon").getAsDouble()),
                    MapService.text(p, "name"), MapService.text(p, "address"));
            item.setCityName(MapService.text(p, "city"));
            item.setAdName(MapService.text(p, "district"));
            pois.add(item);
        }
        return new PoiResult(pois);
    }

    /** What to search: a keyword (none: every place), a category (not used here) and a city. */
    public static class Query {
        private final String query;
        private final String city;
        private boolean cityLimit;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String query, String ctgr, String city) {
            this.query = query == null ? "" : query;
            this.city = city == null ? "" : city;
        }

        public boolean getCityLimit() {
            return cityLimit;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** 1 for the first page. */
        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    /** A circle: centre and radius in metres. */
    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
