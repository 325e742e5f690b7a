/*
 * Registers three reservation screens of the packaging module under group "epm". ARouter fills its
 * route map from loadInto the first time a path in this group is looked up. The "epm" key in the
 * module's root table points here.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.telvivo.explorepackagingmodule.view.LogisticsServicesReservationAddressActivity;
import com.telvivo.explorepackagingmodule.view.LogisticsServicesReservationFragment;
import com.telvivo.explorepackagingmodule.view.LogisticsServicesReservationGoodsActivity;

import java.util.Map;

/**
 * Group "epm" has two activity routes and one fragment route; every key begins with "/epm/".
 */
public class ARouter$$Group$$epm implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each entry pairs a path key with the class that handles it. The route type decides whether
    // navigating starts an activity or hands back a fragment instance. Map.put replaces any meta
    // already stored under the same key.
    atlas.put("/epm/LogisticsServicesReservationAddressActivity", RouteMeta.build(RouteType.ACTIVITY, LogisticsServicesReservationAddressActivity.class, "/epm/logisticsservicesreservationaddressactivity", "epm", null, -1, Integer.MIN_VALUE));
    atlas.put("/epm/LogisticsServicesReservationFragment", RouteMeta.build(RouteType.FRAGMENT, LogisticsServicesReservationFragment.class, "/epm/logisticsservicesreservationfragment", "epm", null, -1, Integer.MIN_VALUE));
    atlas.put("/epm/LogisticsServicesReservationGoodsActivity", RouteMeta.build(RouteType.ACTIVITY, LogisticsServicesReservationGoodsActivity.class, "/epm/logisticsservicesreservationgoodsactivity", "epm", null, -1, Integer.MIN_VALUE));
  }
}
