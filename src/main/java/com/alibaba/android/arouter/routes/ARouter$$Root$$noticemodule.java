/*
 * Adds the notice module's single group to ARouter's root map. Because the map is keyed by group
 * name, a later put of "ntcm" would replace this class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Maps group name "ntcm" to ARouter$$Group$$ntcm; the group's routes are loaded on first use.
 */
public class ARouter$$Root$$noticemodule implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("ntcm", ARouter$$Group$$ntcm.class);
  }
}
