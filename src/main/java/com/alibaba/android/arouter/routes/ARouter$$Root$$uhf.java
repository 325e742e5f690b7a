/*
 * One-group root for "uhf". loadInto records only which class holds the group's routes, so every
 * path in ARouter$$Group$$uhf has to begin with "/uhf/".
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Maps group name "uhf" to its group class; that class's routes are loaded only when the group is
 * first needed.
 */
public class ARouter$$Root$$uhf implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("uhf", ARouter$$Group$$uhf.class);
  }
}
