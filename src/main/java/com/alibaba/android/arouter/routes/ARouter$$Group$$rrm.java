/*
 * Adds the single route "/rrm/ReturnRecoveryActivity" to group "rrm". The router fetches it from
 * the map by that exact path and starts the activity class it names.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.meltenex.returnmodule.view.ReturnRecoveryActivity;

import java.util.Map;

public class ARouter$$Group$$rrm implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/rrm/ReturnRecoveryActivity", RouteMeta.build(RouteType.ACTIVITY, ReturnRecoveryActivity.class, "/rrm/returnrecoveryactivity", "rrm", null, -1, Integer.MIN_VALUE));
  }
}
