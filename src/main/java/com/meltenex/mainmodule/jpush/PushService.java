package com.meltenex.mainmodule.jpush;

import cn.jpush.android.service.JCommonService;

/**
 * 极光推送的通用服务
 */
public class PushService extends JCommonService {
}
