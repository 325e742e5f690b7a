/*
 * Registers two activity routes in group "mam", keyed by path, with no parameter types, priority
 * -1 and an extra of Integer.MIN_VALUE. The third argument repeats the key in lower case, so
 * renaming a path means changing both strings.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.meltenex.managemodule.view.ApplyRecoveryActivity;
import com.meltenex.managemodule.view.SearchRfidActivity;

import java.util.Map;

public class ARouter$$Group$$mam implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/mam/ApplyRecoveryActivity", RouteMeta.build(RouteType.ACTIVITY, ApplyRecoveryActivity.class, "/mam/applyrecoveryactivity", "mam", null, -1, Integer.MIN_VALUE));
    atlas.put("/mam/SearchRfidActivity", RouteMeta.build(RouteType.ACTIVITY, SearchRfidActivity.class, "/mam/searchrfidactivity", "mam", null, -1, Integer.MIN_VALUE));
  }
}
