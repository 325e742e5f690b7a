/*
 * Starts WebViewActivity with a URL and an Action value in its intent. It then reads the loaded
 * URL from the WebView's shadow and the text of the toolbar title.
 */
package com.meltenex.basemodule.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.meltenex.basemodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The web page screen loads the URL it is given, under the title its "Action" names.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void loadsTheGivenPageUnderItsTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("webUrl", "https://www.company.example/deal/pallet_privacy.html");
        // Action 4 is the value that yields the title checked below.
        intent.putExtra("Action", 4);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.bm_web_view);
        // getLastLoadedUrl records what loadUrl was given; Robolectric does not fetch the page.
        assertEquals("https://www.company.example/deal/pallet_privacy.html", shadowOf(webView).getLastLoadedUrl());
        TextView title = activity.findViewById(R.id.bm_tv_toolbar_title);
        assertEquals("隐私政策", title.getText().toString());
    }
}
