/*
 * Registers the orders module's one group, "om", in ARouter's root map. Paths whose first segment
 * is "om" are looked up through ARouter$$Group$$om.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Maps the groups of the ordersmodule module to their group classes.
 */
public class ARouter$$Root$$ordersmodule implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("om", ARouter$$Group$$om.class);
  }
}
