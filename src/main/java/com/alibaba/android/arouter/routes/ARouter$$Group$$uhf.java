/*
 * Registers five activity routes of group "uhf", whose classes come from a separate package, into
 * the router's path map. Two keys, "uhfActivity" and "uhfSetActivity", start with a lower-case
 * name, and map lookups match keys exactly, so callers must keep that case.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zenvevan.view.RfidInConfirmActivity;
import com.zenvevan.view.RfidInSaveActivity;
import com.zenvevan.view.RfidOutSaveActivity;
import com.zenvevan.view.UhfActivity;
import com.zenvevan.view.UhfSetActivity;

import java.util.Map;

public class ARouter$$Group$$uhf implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The path "/uhf/CodeConfirmActivity" opens RfidInConfirmActivity, so this key does not follow
    // the class name it leads to.
    atlas.put("/uhf/CodeConfirmActivity", RouteMeta.build(RouteType.ACTIVITY, RfidInConfirmActivity.class, "/uhf/codeconfirmactivity", "uhf", null, -1, Integer.MIN_VALUE));
    atlas.put("/uhf/RfidInSaveActivity", RouteMeta.build(RouteType.ACTIVITY, RfidInSaveActivity.class, "/uhf/rfidinsaveactivity", "uhf", null, -1, Integer.MIN_VALUE));
    atlas.put("/uhf/RfidOutSaveActivity", RouteMeta.build(RouteType.ACTIVITY, RfidOutSaveActivity.class, "/uhf/rfidoutsaveactivity", "uhf", null, -1, Integer.MIN_VALUE));
    atlas.put("/uhf/uhfActivity", RouteMeta.build(RouteType.ACTIVITY, UhfActivity.class, "/uhf/uhfactivity", "uhf", null, -1, Integer.MIN_VALUE));
    atlas.put("/uhf/uhfSetActivity", RouteMeta.build(RouteType.ACTIVITY, UhfSetActivity.class, "/uhf/uhfsetactivity", "uhf", null, -1, Integer.MIN_VALUE));
  }
}
