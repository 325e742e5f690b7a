/*
 * Maps the path "/verification/api" to VerificationApi as a PROVIDER, so navigating to this path
 * yields a service object, not a screen. ARouter$$Providers$$verification registers the same class
 * by interface name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.meltenex.basemodule.verification.api.VerificationApi;

import java.util.Map;

public class ARouter$$Group$$verification implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/verification/api", RouteMeta.build(RouteType.PROVIDER, VerificationApi.class, "/verification/api", "verification", null, -1, Integer.MIN_VALUE));
  }
}
