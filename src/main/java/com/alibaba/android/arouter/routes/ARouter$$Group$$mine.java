/*
 * Adds one activity route in group "mine". Its path "/mine/AddAddressActivity" opens
 * ActivityAddAddress, whose class name puts the words in another order.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.meltenex.workbench.view.ActivityAddAddress;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$mine implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // This is the only entry here with a parameter-type map: an anonymous HashMap that records the
    // parameter "where" with type code 8.
    atlas.put("/mine/AddAddressActivity", RouteMeta.build(RouteType.ACTIVITY, ActivityAddAddress.class, "/mine/addaddressactivity", "mine", new HashMap<String, Integer>() {{put("where", 8); }}, -1, Integer.MIN_VALUE));
  }
}
