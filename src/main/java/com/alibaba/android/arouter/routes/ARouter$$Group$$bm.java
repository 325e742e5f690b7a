/*
 * Registers the four routes of group "bm" into the map the router passes in: three activities and
 * one fragment, each keyed by its full path. ARouter$$Root$$basemodule points group "bm" at this
 * class, so loadInto runs when a "/bm/..." path is first needed, and later lookups read the filled
 * map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.meltenex.basemodule.view.NfcIdCardActivity;
import com.meltenex.basemodule.view.TopImageCenterTextAndCenterHintActivity;
import com.meltenex.basemodule.view.nodata.NoDataFragment;
import com.meltenex.basemodule.view.search.SearchActivity;

import java.util.Map;

public class ARouter$$Group$$bm implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/bm/NfcIdCardActivity", RouteMeta.build(RouteType.ACTIVITY, NfcIdCardActivity.class, "/bm/nfcidcardactivity", "bm", null, -1, Integer.MIN_VALUE));
    // NoDataFragment is typed FRAGMENT, so navigating to this path gives back a fragment object to
    // place rather than starting an activity.
    atlas.put("/bm/NoDataFragment", RouteMeta.build(RouteType.FRAGMENT, NoDataFragment.class, "/bm/nodatafragment", "bm", null, -1, Integer.MIN_VALUE));
    atlas.put("/bm/SearchActivity", RouteMeta.build(RouteType.ACTIVITY, SearchActivity.class, "/bm/searchactivity", "bm", null, -1, Integer.MIN_VALUE));
    atlas.put("/bm/TopImageCenterTextAndCenterHintActivity", RouteMeta.build(RouteType.ACTIVITY, TopImageCenterTextAndCenterHintActivity.class, "/bm/topimagecentertextandcenterhintactivity", "bm", null, -1, Integer.MIN_VALUE));
  }
}
