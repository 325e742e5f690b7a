/*
 * Fills the target activity's field from the intent the activity currently holds, each time inject
 * is called on it.
 */
package com.meltenex.workbench.view;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * The injector ARouter's compiler writes for ActivityAddAddress's @Autowired field: "where" from
 * the starting intent into openWhere.
 */
public class ActivityAddAddress$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ActivityAddAddress substitute = (ActivityAddAddress)target;
    // When the intent has no extras, or no "where" key, openWhere keeps the value it already had,
    // so a default from the field's initializer survives.
    substitute.openWhere = substitute.getIntent().getExtras() == null ? substitute.openWhere : substitute.getIntent().getExtras().getString("where", substitute.openWhere);
  }
}
