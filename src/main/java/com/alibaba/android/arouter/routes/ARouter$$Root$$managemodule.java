/*
 * Adds the manage module's single group to ARouter's root map. Only the class is recorded here;
 * its routes are filled in when that class is loaded.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Maps "mam" to its group class; the key must equal the first path segment of each route in it.
 */
public class ARouter$$Root$$managemodule implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("mam", ARouter$$Group$$mam.class);
  }
}
