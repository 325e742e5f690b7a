/*
 * Tells the router that group "cm" is served by ARouter$$Group$$cm, whose loadInto runs when a
 * "/cm/..." path is first needed.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$customermodule implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("cm", ARouter$$Group$$cm.class);
  }
}
