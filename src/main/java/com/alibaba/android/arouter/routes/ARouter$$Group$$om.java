/*
 * Registers one activity route, "/om/OrderDetailActivity", in group "om" of the router's map, with
 * no parameter types, priority -1 and Integer.MIN_VALUE as extra.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.meltenex.orders.view.OrderDetailActivity;

import java.util.Map;

public class ARouter$$Group$$om implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/om/OrderDetailActivity", RouteMeta.build(RouteType.ACTIVITY, OrderDetailActivity.class, "/om/orderdetailactivity", "om", null, -1, Integer.MIN_VALUE));
  }
}
