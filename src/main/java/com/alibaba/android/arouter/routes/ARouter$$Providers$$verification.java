/*
 * Registers VerificationApi in the providers map under the fully qualified name of its interface,
 * so a lookup by interface type finds this class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.meltenex.basemodule.verification.api.VerificationApi;

import java.util.Map;

public class ARouter$$Providers$$verification implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The path and group must match the "/verification/api" entry in ARouter$$Group$$verification,
    // since both entries describe the same provider.
    providers.put("com.meltenex.basemodule.verification.api.IVerificationApi", RouteMeta.build(RouteType.PROVIDER, VerificationApi.class, "/verification/api", "verification", null, -1, Integer.MIN_VALUE));
  }
}
