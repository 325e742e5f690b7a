/*
 * Registers four screens of the packaging module under group "emp". ARouter calls loadInto with
 * its shared route map when a path in this group is first needed, and each put adds one RouteMeta
 * keyed by the route's path. The root table of the same module maps "emp" to this class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.telvivo.explorepackagingmodule.view.ExplorePackagingDetailActivity;
import com.telvivo.explorepackagingmodule.view.ExplorePackagingFragment;
import com.telvivo.explorepackagingmodule.view.LogisticsActivity;
import com.telvivo.explorepackagingmodule.view.WarehouseCheckActivity;

import java.util.Map;

/**
 * Group "emp" has three activity routes and one fragment route; every key begins with "/emp/".
 */
public class ARouter$$Group$$emp implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // An ACTIVITY route is started as a screen and a FRAGMENT route is returned as a new instance.
    // The trailing null, -1 and Integer.MIN_VALUE are RouteMeta.build's parameter-type map,
    // priority and extra, and they are the same in every entry here.
    atlas.put("/emp/ExplorePackagingDetailActivity", RouteMeta.build(RouteType.ACTIVITY, ExplorePackagingDetailActivity.class, "/emp/explorepackagingdetailactivity", "emp", null, -1, Integer.MIN_VALUE));
    atlas.put("/emp/ExplorePackagingFragment", RouteMeta.build(RouteType.FRAGMENT, ExplorePackagingFragment.class, "/emp/explorepackagingfragment", "emp", null, -1, Integer.MIN_VALUE));
    atlas.put("/emp/LogisticsActivity", RouteMeta.build(RouteType.ACTIVITY, LogisticsActivity.class, "/emp/logisticsactivity", "emp", null, -1, Integer.MIN_VALUE));
    atlas.put("/emp/WarehouseCheckActivity", RouteMeta.build(RouteType.ACTIVITY, WarehouseCheckActivity.class, "/emp/warehousecheckactivity", "emp", null, -1, Integer.MIN_VALUE));
  }
}
