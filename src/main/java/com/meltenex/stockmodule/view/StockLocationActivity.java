/*
 * Shows where a vehicle is on an AMap map, together with the address at that spot. configToolbar
 * reads the "number" extra for the title, and initData sends it to LocationPresenter. The
 * presenter's answer reaches refreshUI, which either shows a tip or converts the coordinates,
 * places a marker and starts a reverse geocode. onRegeocodeSearched writes that geocode's result
 * into the address card. The MapView is forwarded the activity's create, resume, pause, destroy
 * and save-state calls, as the map library requires.
 */
package com.meltenex.stockmodule.view;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.meltenex.basemodule.adapter.InfoWinAdapter;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.stockmodule.R;
import com.meltenex.stockmodule.contract.LocationContract;
import com.meltenex.stockmodule.model.LocationModel;
import com.meltenex.stockmodule.presenter.LocationPresenter;
import com.meltenex.stockmodule.util.LocationUtil;

public class StockLocationActivity extends BaseActivity<LocationPresenter> implements GeocodeSearch.OnGeocodeSearchListener, LocationContract.View {
    private MapView mMapView;
    /**
     * Taken from mMapView in initView, and only when still null.
     */
    AMap map;
    private String number;
    private GeocodeSearch geocodeSearch;
    private Marker locationMarker;
    private TextView tvAddress;
    private TextView tv_tips;
    private View vTip;
    private View vAddress;

    /**
     * 根据经纬度获取位置信息
     */
    private void getAddressByLatlng(double latitude, double longitude) {
        //逆地理编码查询条件：逆地理编码查询的地理坐标点、查询范围、坐标类型。
        LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
        // Asks for addresses within a radius of 500 around the point in AMap coordinates; the
        // answer arrives asynchronously in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * 标出中心点位置
     */
    private void setMarker(double latitude, double longitude) {
        LatLng latlng = new LatLng(latitude, longitude);
        MarkerOptions options = new MarkerOptions();
        options.position(latlng)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.location_c1_end_point)));
        // The camera first centres on the point, then zooms to level 16.
        map.moveCamera(CameraUpdateFactory.changeLatLng(latlng));

        map.moveCamera(CameraUpdateFactory.zoomTo(16));
        // Each call adds another marker; locationMarker keeps only the newest one.
        locationMarker = map.addMarker(options);
        InfoWinAdapter infoWinAdapter = new InfoWinAdapter(mContext);
        map.setInfoWindowAdapter(infoWinAdapter);
        locationMarker.showInfoWindow();
    }

    @Override
    public void configToolbar(CustomToolbar toolbar) {
        // number is read here so that the presenter query in initData can use it.
        number = getIntent().getStringExtra("number");
        toolbar.setToolbarVisible(true)
                .setBackground(R.drawable.color_title)
                .setElevation(0)
                .setToolbarVisible(true)
                .setTitle(String.format(getString(R.string.stock_location_location), number));
    }

    @Override
    public int getContentView() {
        return R.layout.stockmodule_activity_stock_location;
    }

    @Override
    protected void initData() {
        super.initData();
        mPresenter = new LocationPresenter(this);
        // Relies on configToolbar having run first; otherwise number is null when sent.
        mPresenter.getLocationByVehicleNumber(number);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvAddress = findViewById(R.id.tv_address);
        vTip = findViewById(R.id.ll_tip);
        tv_tips = findViewById(R.id.tv_tips);
        vAddress = findViewById(R.id.cv_address);
        mMapView = (MapView) findViewById(R.id.map_view);
        mMapView.onCreate(savedInstanceState);
        if (map == null) {
            map = mMapView.getMap();
        }
        UiSettings settings = map.getUiSettings();
        // Moves the map logo with a negative bottom margin and turns the zoom buttons off.
        settings.setLogoBottomMargin(-50);
        settings.setZoomControlsEnabled(false);
        // geocodeSearch must exist before refreshUI can reach getAddressByLatlng.
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * Forward geocoding is never requested, so this stays empty; the listener interface requires
     * it.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        //解析result获取位置描述信息
        if (result.getRegeocodeAddress() == null) {
            return;
        }
        RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
        tvAddress.setText(regeocodeAddress.getFormatAddress());
        // City "A", district "B", township "C", neighborhood "D" and building "E" give "【A】B-CDE".
        tvAddress.setText(String.format("【%s】%s-%s%s%S",
                regeocodeAddress.getCity(),
                regeocodeAddress.getDistrict(),
                regeocodeAddress.getTownship(),
                regeocodeAddress.getNeighborhood(),
                regeocodeAddress.getBuilding()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void refreshUI(LocationModel data) {
        String code = data.getIsAccessNetWork();
        // Only flag "1" leads to the coordinate check; any other value, including null, goes to
        // the tip branch.
        if ("1".equals(code)) {
            vAddress.setVisibility(View.VISIBLE);
            // getLocationInfo must be non-null here. A missing latitude or longitude shows the
            // no-data tip and hides the address card.
            if (TextUtils.isEmpty(data.getLocationInfo().getLat()) || TextUtils.isEmpty(data.getLocationInfo().getLon())) {
                vTip.setVisibility(View.VISIBLE);
                tv_tips.setText(getString(R.string.stock_location_hint_car_no_data));
                vAddress.setVisibility(View.GONE);
            } else {
                tv_tips.setText(getString(R.string.stock_location_hint_car_no_in_net));
                vAddress.setVisibility(View.VISIBLE);
                vTip.setVisibility(View.GONE);
                // A non-numeric string makes Double.valueOf throw NumberFormatException.
                double lat = Double.valueOf(data.getLocationInfo().getLat());
                // Longitude is passed first. The two results are then used as latitude and
                // longitude for both the geocode and the marker.
                double[] ls = LocationUtil.wgs84togcj02(Double.valueOf(data.getLocationInfo().getLon()), lat);
                getAddressByLatlng(ls[0], ls[1]);
                setMarker(ls[0], ls[1]);
            }
        } else {
            // The tip box shows with whatever text tv_tips already holds, since this branch sets
            // none.
            vAddress.setVisibility(View.GONE);
            vTip.setVisibility(View.VISIBLE);
        }
    }
}
