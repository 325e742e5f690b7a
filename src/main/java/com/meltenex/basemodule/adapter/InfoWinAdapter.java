/*
 * Builds the whole info window of an AMap marker in code: a white vertical box with the title and,
 * when present, the snippet below it. A new view is made on every call.
 */
package com.meltenex.basemodule.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

/**
 * Map info window showing the marker's title and snippet.
 */
public class InfoWinAdapter implements AMap.InfoWindowAdapter {
    private final Context mAdapterContext;

    public InfoWinAdapter(Context context) {
        mAdapterContext = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        LinearLayout layout = new LinearLayout(mAdapterContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // 8 dp in pixels: at density 2.0 this is 16 px and at 1.5 it is 12 px, and the cast drops
        // any fraction.
        int pad = (int) (8 * mAdapterContext.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(mAdapterContext);
        title.setTextColor(Color.parseColor("#142048"));
        title.setText(marker.getTitle());
        layout.addView(title);
        // A null or empty snippet adds no second line, so the window shows the title alone.
        if (!TextUtils.isEmpty(marker.getSnippet())) {
            TextView snippet = new TextView(mAdapterContext);
            snippet.setTextColor(Color.parseColor("#666666"));
            snippet.setText(marker.getSnippet());
            layout.addView(snippet);
        }
        return layout;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // AMap falls back to getInfoContents only when getInfoWindow returns null, which it never
        // does here.
        return null;
    }
}
