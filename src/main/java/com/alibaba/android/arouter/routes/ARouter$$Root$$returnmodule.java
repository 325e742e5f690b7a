/*
 * Registers two groups, "rrm" and "bs", in ARouter's root map. Each name points at its own group
 * class, which adds that group's routes when ARouter loads it.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Maps the groups of the returnmodule module to their group classes.
 */
public class ARouter$$Root$$returnmodule implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("rrm", ARouter$$Group$$rrm.class);
    routes.put("bs", ARouter$$Group$$bs.class);
  }
}
