/*
 * Adds one activity route, "/bs/PoiSearchActivity", to the group map, and its group name "bs"
 * matches the first path segment, as every entry in these tables does.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.meltenex.returnmodule.view.PoiSearchActivity;

import java.util.Map;

public class ARouter$$Group$$bs implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/bs/PoiSearchActivity", RouteMeta.build(RouteType.ACTIVITY, PoiSearchActivity.class, "/bs/poisearchactivity", "bs", null, -1, Integer.MIN_VALUE));
  }
}
