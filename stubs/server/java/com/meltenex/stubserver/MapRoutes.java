package com.meltenex.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in server: the map service that the AMap search, geocoder and location stand-ins
 * (stubs/java/com/amap) ask, over the places seeded in maps.json (name, address, province, city,
 * district, township, cityCode, adCode, lat, lon). maps/poi finds places by keyword (in the name or
 * address; none lists all) in a city (its name, district, city code or area code: only those with
 * cityLimit, else those first) or within radius metres of lat/lon (nearest first), a page at a time;
 * maps/regeo gives the address of the place nearest to lat/lon.
 */
public class MapRoutes implements Routes.Module {
    @Override
    public void register(Routes r, State s) {
        s.load("maps.json");
        r.get("maps/poi", false, req -> {
            String keyword = req.str("keywords", "");
            String city = req.str("city", "");
            boolean cityLimit = Boolean.parseBoolean(req.str("cityLimit"));
            double[] at = req.str("lat") == null ? null : point(req);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : s.table("places")) {
                if (!State.text(p, "name").contains(keyword) && !State.text(p, "address").contains(keyword)) continue;
                if (cityLimit && !inCity(p, city)) continue;
                if (at != null && distance(p, at) > req.num("radius", 0)) continue;
                rows.add(p);
            }
            if (at != null) rows.sort(Comparator.comparingDouble(p -> distance(p, at)));
            else rows.sort(Comparator.comparing(p -> !inCity(p, city)));
            return req.page(rows);
        });
        r.get("maps/regeo", false, req -> {
            double[] at = point(req);
            if (Math.abs(at[0]) > 90 || Math.abs(at[1]) > 180) throw new ApiError(ApiError.BAD_REQUEST, "坐标超出范围");
            JsonObject p = s.table("places").stream().min(Comparator.comparingDouble(q -> distance(q, at)))
                    .orElseThrow(() -> new ApiError(ApiError.NOT_FOUND, "未找到该位置"));
            JsonObject out = State.pick(p, "province", "city", "cityCode", "district", "township");
            out.addProperty("building", State.text(p, "name"));
            String city = State.text(p, "province").equals(State.text(p, "city")) ? "" : State.text(p, "city");
            out.addProperty("formatAddress", State.text(p, "province") + city + State.text(p, "district")
                    + State.text(p, "township") + State.text(p, "name"));
            return out;
        });
    }

    private static boolean inCity(JsonObject p, String city) {
        for (String f : new String[]{"city", "district", "cityCode", "adCode"}) {
            if (State.text(p, f).equals(city)) return true;
        }
        return false;
    }

    private static double[] point(Req req) {
        try {
            return new double[]{Double.parseDouble(req.need("lat")), Double.parseDouble(req.need("lon"))};
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_REQUEST, "参数格式错误: lat, lon");
        }
    }

    /** Great-circle distance in metres from the place p to the point at {lat, lon}. */
    private static double distance(JsonObject p, double[] at) {
        double lat1 = Math.toRadians(p.get("lat").getAsDouble());
        double lat2 = Math.toRadians(at[0]);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(at[1] - p.get("lon").getAsDouble());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
