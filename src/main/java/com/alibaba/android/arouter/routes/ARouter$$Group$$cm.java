/*
 * Fills the group "cm" map with four routes from the settings views: three activities and one
 * fragment, each keyed by its path. ARouter$$Root$$customermodule registers this class under "cm",
 * so these entries are loaded when any "/cm/..." path is first used and are then found by exact
 * key.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.meltenex.setting.view.AddOutStockActivity;
import com.meltenex.setting.view.AddOutStockSearchCarNumberFragment;
import com.meltenex.setting.view.AddRfidInActivity;
import com.meltenex.setting.view.AddRfidOutActivity;

import java.util.Map;

public class ARouter$$Group$$cm implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/cm/AddOutStockActivity", RouteMeta.build(RouteType.ACTIVITY, AddOutStockActivity.class, "/cm/addoutstockactivity", "cm", null, -1, Integer.MIN_VALUE));
    // This is the only FRAGMENT in the group, so a lookup of this path yields a fragment to embed,
    // not an activity to start.
    atlas.put("/cm/AddOutStockSearchCarNumberFragment", RouteMeta.build(RouteType.FRAGMENT, AddOutStockSearchCarNumberFragment.class, "/cm/addoutstocksearchcarnumberfragment", "cm", null, -1, Integer.MIN_VALUE));
    atlas.put("/cm/AddRfidInActivity", RouteMeta.build(RouteType.ACTIVITY, AddRfidInActivity.class, "/cm/addrfidinactivity", "cm", null, -1, Integer.MIN_VALUE));
    atlas.put("/cm/AddRfidOutActivity", RouteMeta.build(RouteType.ACTIVITY, AddRfidOutActivity.class, "/cm/addrfidoutactivity", "cm", null, -1, Integer.MIN_VALUE));
  }
}
