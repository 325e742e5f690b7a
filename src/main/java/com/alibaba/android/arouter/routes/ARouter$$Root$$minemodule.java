/*
 * Adds two groups, "mm" and "mine", to ARouter's root map, so paths starting with either segment
 * are resolved through their own group classes.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Maps the groups of the minemodule module to their group classes.
 */
public class ARouter$$Root$$minemodule implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("mm", ARouter$$Group$$mm.class);
    routes.put("mine", ARouter$$Group$$mine.class);
  }
}
