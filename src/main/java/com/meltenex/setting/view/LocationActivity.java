/*
 * Shows a route on an AMap MapView for the record whose id comes in the intent. initView binds the
 * views and map, initData asks LocationPresenter for the route, and refreshUI fills the summary
 * card and draws markers plus a textured polyline. The lifecycle callbacks forward to the MapView,
 * and tapping the card opens LocationDetailActivity with the same id and title.
 */
package com.meltenex.setting.view;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.jakewharton.rxbinding3.view.RxView;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.model.customer_model.LocationLineModel;
import com.meltenex.basemodule.model.customer_model.LonAndLatModel;
import com.meltenex.basemodule.utils.DensityUtils;
import com.meltenex.basemodule.utils.GPSUtils;
import com.meltenex.setting.R;
import com.meltenex.setting.contract.LocationContract;
import com.meltenex.setting.presenter.LocationPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName LocationActivity
 * @Description 地图  地图规划路线
 */
public class LocationActivity extends BaseActivity<LocationPresenter> implements LocationContract.View {
    /**
     * Taken from the MapView in initView. It must be set before refreshUI draws on it.
     */
    AMap aMap;
    private MapView mMapView;
    /**
     * This list and the point list below are rebuilt on every refreshUI call, so earlier results
     * are not appended to.
     */
    private ArrayList<MarkerOptions> markerOptions;
    private List<LatLng> latLngs;
    private TextView mTvLatestTime;
    private TextView mTvPlateCount;
    private TextView mTvLatestAddress;
    private RelativeLayout mCardInfo;

    @Override
    public void configToolbar(CustomToolbar toolbar) {
        toolbar.setToolbarVisible(true)
                .setBackground(R.drawable.color_title)
                .setElevation(0)
                .setTitle(getIntent().getStringExtra("title"));
    }


    @Override
    public int getContentView() {
        return R.layout.customermodule_activity_location;
    }

    @Override
    protected void initData() {
        super.initData();
        // The id may be null if the extra is absent. It is passed unchanged both to the detail
        // screen and to the presenter.
        String id = getIntent().getStringExtra("id");
        //跳转至详情页面
        addDisposable(RxView.clicks(mCardInfo).subscribe(unit -> navigationTo(new Intent(this, LocationDetailActivity.class).putExtra("id", id).putExtra("title", getIntent().getStringExtra("title")))));

        // The presenter is built with this view and queried straight away. Its answer comes back
        // through refreshUI.
        mPresenter = new LocationPresenter(this);
        mPresenter.getLocationLine(id);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTvLatestTime = findViewById(R.id.tv_latest_time);
        mTvPlateCount = findViewById(R.id.tv_plate_count);
        mTvLatestAddress = findViewById(R.id.tv_latest_address);

        mMapView = findViewById(R.id.map_view);
        mCardInfo = findViewById(R.id.card_info);
        // The MapView must receive onCreate with the saved state before getMap is called below.
        mMapView.onCreate(savedInstanceState);// 此方法必须重写

        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        UiSettings mUiSettings = aMap.getUiSettings();
        mUiSettings.setLogoBottomMargin(-50);//去掉logo
        mUiSettings.setZoomControlsEnabled(false);//不显示放大缩小按钮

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

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Only outState is handed to the map; the persistable bundle is not.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void refreshUI(LocationLineModel model) {
        latLngs = new ArrayList<>();
        markerOptions = new ArrayList<>();
        mTvLatestTime.setText(model.getLastLocationTime());
        // An empty or null time hides the view entirely instead of showing blank text.
        mTvLatestTime.setVisibility(TextUtils.isEmpty(model.getLastLocationTime()) ?
                View.GONE : View.VISIBLE);
        List<LonAndLatModel> list = model.getLonAndLatList();

        //地址解析
        if (model.getLastLocation() != null && !TextUtils.isEmpty(model.getLastLocation().getLat())) {
            GPSUtils.parseAddressWithAmap(model.getLastLocation().getLatAndLng(), (regeocodeResult, i) -> {
                if (i == AMapException.CODE_AMAP_SUCCESS) {
                    String address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                    mTvLatestAddress.setText(address);
                }

            });

        } else {
            mTvLatestAddress.setText("暂无带定位功能托盘");
        }

        mTvPlateCount.setText(model.getOutboundTrayCount());
        mCardInfo.setVisibility(View.VISIBLE);
        // When there are no points, the card is already filled and the method returns without
        // touching the map.
        if (list == null || list.isEmpty()) return;
        for (LonAndLatModel item : list) {
            // Points keep the server's order, and that order defines both the polyline path and
            // which point counts as the end.
            LatLng latLng = new LatLng(item.getLatDouble(), item.getLogDouble());
            latLngs.add(latLng);
        }
        // Every point gets the same flat dot icon, centred on its position by the 0.5/0.5 anchor.
        for (LatLng latLng : latLngs) {
            markerOptions.add(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.location_line_point))).setFlat(true).anchor(0.5f, 0.5f));
        }
        // The last marker is restyled as the end point. For example, with 3 points the marker at
        // index 2 is changed. Its anchor moves to 0.7, so the position sits 70% down the icon.
        markerOptions.get(markerOptions.size() - 1).anchor(0.5f, 0.7f).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.location_end_point)));
        // The camera centres on the final point and then zooms to level 15 in a separate move.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLngs.get(latLngs.size() - 1)));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15f));
        // Passing false keeps the camera set above instead of refitting it to all markers.
        aMap.addMarkers(markerOptions, false);
        BitmapDescriptor mCustomTexture = BitmapDescriptorFactory.fromResource(R.drawable.road_line);
        // The line is 12dp wide, runs through the points in list order, and is drawn with the
        // road_line texture.
        PolylineOptions polylineOptions = new PolylineOptions().width(DensityUtils.dip2px(12)).addAll(latLngs)
                .setCustomTexture(mCustomTexture)
                .setUseTexture(true)
                .color(getmColor(R.color.colorAccent
                ));
        //绘制轨迹
        aMap.addPolyline(polylineOptions);

    }
}
