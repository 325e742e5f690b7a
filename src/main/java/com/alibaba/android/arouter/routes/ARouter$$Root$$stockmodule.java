/*
 * Registers the stock module's one group in ARouter's root map. ARouter runs this loadInto only
 * because BaseApplication lists the class by name among its route tables.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Maps "stockm" to its group class; the key must equal the first path segment of each route in it.
 */
public class ARouter$$Root$$stockmodule implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("stockm", ARouter$$Group$$stockm.class);
  }
}
