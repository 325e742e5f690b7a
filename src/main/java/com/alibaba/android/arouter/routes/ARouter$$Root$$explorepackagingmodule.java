/*
 * Registers the packaging module's two route groups with ARouter. loadInto records only group name
 * to group class, and each group class adds its own routes later. A name already in the map is
 * replaced.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Maps "emp" and "epm" to their group classes; each key must equal the first path segment of the
 * routes in its group.
 */
public class ARouter$$Root$$explorepackagingmodule implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("emp", ARouter$$Group$$emp.class);
    routes.put("epm", ARouter$$Group$$epm.class);
  }
}
