/*
 * Receives JPush broadcasts and branches on the intent action. Registration, custom-message,
 * rich-push and connection actions are only logged. Notification-received and notification-opened
 * actions parse the JSON in the EXTRA field and dispatch on its extraMsgType code. Received
 * notifications become events posted on the RxBus. Opened notifications start an activity, route
 * through ARouterManagerUtils, or post a CustomerMsg and return to the home screen, unless the app
 * token is "0", which opens the welcome screen instead. Every exception thrown while handling a
 * broadcast is caught and dropped at the end of onReceive.
 */
package com.meltenex.mainmodule.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.meltenex.basemodule.BaseApplication;
import com.meltenex.basemodule.constants.NTCMMessageNotificationTypeEnum;
import com.meltenex.basemodule.event.CustomerMsg;
import com.meltenex.basemodule.event.InformMsg;
import com.meltenex.basemodule.common.Logger;
import com.meltenex.basemodule.event.RxBus;
import com.meltenex.basemodule.model.jpush_msg.ClassNameAndKeyMsg;
import com.meltenex.basemodule.router.ReflectUtils;
import com.meltenex.basemodule.utils.ARouterManagerUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光消息接收
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = MyReceiver.class.getName();
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        try {
            Bundle bundle = intent.getExtras();
            // printBundle runs on every broadcast before the action check and calls
            // bundle.keySet(), so an intent without extras throws here and the catch below ends
            // handling with nothing logged.
            Logger.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                //自定义消息不会展示在通知栏，完全要开发者写代码去处理
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                // If the EXTRA string is absent or not valid JSON, this throws and the catch below
                // drops the broadcast, so no event is posted.
                JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                // The empty default sends a missing type to the default branch, which posts
                // nothing.
                String extraMsgType = json.optString("extraMsgType", "");
                switch (extraMsgType) {
                    case "108":// 订单生成
                        String extraCustomerOutboundOrderId = json.optString("extraCustomerOutboundOrderId");
                        // The target activity class is loaded by name at run time; if it cannot be
                        // loaded, the exception ends handling before anything is posted. A missing
                        // order id arrives as optString's empty string.
                        ClassNameAndKeyMsg message = new ClassNameAndKeyMsg(Class.forName("com.meltenex.setting.view.AddOutStockSalesSuccessActivity"), extraCustomerOutboundOrderId);
                        RxBus.getInstanceBus().post(message);
                        break;
                    case "110":// 到期提醒
                        // The expiry, overdue, system and bill-warning codes post an InformMsg
                        // that carries only the type code itself.
                        RxBus.getInstanceBus().post(new InformMsg<String>("110"));
                        break;
                    case "111":// 逾期提醒
                        RxBus.getInstanceBus().post(new InformMsg<String>("111"));
                        break;
                    case "112":// 系统消息
                        RxBus.getInstanceBus().post(new InformMsg<String>("112"));
                        break;
                    case "117":// 账单预警
                        RxBus.getInstanceBus().post(new InformMsg<String>("117"));
                        break;
                    case "114":
                        String carrierOrderId = json.optString("carrierOrderId");
                        // Code 114 is the only received type with a payload: the carrier order id
                        // is set as data alongside type "114".
                        InformMsg<String> orderMsg = new InformMsg<>();
                        orderMsg.setType("114");
                        orderMsg.setData(carrierOrderId);
                        RxBus.getInstanceBus().post(orderMsg);
                        break;
                    default:
                        break;
                }
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户点击打开了通知");
                JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                String extraMsgType = json.optString("extraMsgType", "");
                // Routing depends on the stored token: when it is "0", every message type opens
                // the welcome screen with jpushcome set, and no message id is passed on.
                if ("0".equals(BaseApplication.getInstance().getToken())) {
                    Intent intent_welcome = ReflectUtils.getIntent(context, "com.meltenex.mainmodule.view.WelcomeActivity");
                    intent_welcome.putExtra("jpushcome", true);
                    // NEW_TASK lets the activity start from a receiver context; CLEAR_TOP brings
                    // an existing instance forward instead of stacking another.
                    intent_welcome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ReflectUtils.startActivity(context, intent_welcome);
                } else {
                    // There is no default branch: codes not listed here, including 114, do nothing
                    // when the notification is tapped.
                    switch (extraMsgType) {
                        case "101":
                        case "102":// 推送出库单
                            // Codes 101 and 102 share this branch; a missing stock id is sent as
                            // an empty string.
                            String extraCustomerStockId = json.optString("extraCustomerStockId", "");
                            Intent intent_purchase = ReflectUtils.getIntent(context, "com.meltenex.managemodule.view.ManageDetailActivity");
                            intent_purchase.putExtra("id", extraCustomerStockId);
                            intent_purchase.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            ReflectUtils.startActivity(context, intent_purchase);
                            break;
                        case "103"://推送帐单到期提醒
                            // Code 103 asks home for fragment index 2, while 106 and 107 ask for
                            // index 1; the code is passed along in the event as well.
                            gotoHomeAndSwitchFragment(context, extraMsgType, 2);
                            break;
                        case "106":
                        case "107":
                            gotoHomeAndSwitchFragment(context, extraMsgType, 1);
                            break;
                        case "108"://推送出库报价的到期提醒
                            String extraCustomerOutboundOrderId = json.optString("extraCustomerOutboundOrderId");
                            Intent intent_bill = ReflectUtils.getIntent(context, "com.meltenex.setting.view.BillDepositDetailsActivity");
                            intent_bill.putExtra("id", extraCustomerOutboundOrderId);
                            // The detail screen gets the outbound order id and an empty title.
                            intent_bill.putExtra("title", "");
                            ReflectUtils.startActivity(context, intent_bill);
                            break;
                        case "110":// 到期提醒
                            // The four notice codes open the same detail route with
                            // customerMessageId, mapped to MATURITY, OVERDUE, SYSTEM and BILL; the
                            // variable declared in this case is reused by the cases below it.
                            String customerMessageId = json.optString("customerMessageId");
                            ARouterManagerUtils.gotoNTCMMessageNotificationDetailActivity(customerMessageId, NTCMMessageNotificationTypeEnum.MATURITY);
                            break;
                        case "111":// 逾期提醒
                            customerMessageId = json.optString("customerMessageId");
                            ARouterManagerUtils.gotoNTCMMessageNotificationDetailActivity(customerMessageId, NTCMMessageNotificationTypeEnum.OVERDUE);
                            break;
                        case "112":// 系统消息
                            customerMessageId = json.optString("customerMessageId");
                            ARouterManagerUtils.gotoNTCMMessageNotificationDetailActivity(customerMessageId, NTCMMessageNotificationTypeEnum.SYSTEM);
                            break;
                        case "117":// 账单预警
                            customerMessageId = json.optString("customerMessageId");
                            ARouterManagerUtils.gotoNTCMMessageNotificationDetailActivity(customerMessageId, NTCMMessageNotificationTypeEnum.BILL);
                            break;
                    }
                }
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Reads false when the extra is missing.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
        }

    }

    //通知首页切换指定的 fragment
    private void gotoHomeAndSwitchFragment(Context context, String msgType, int switchToFragmentIndex) {
        // The event is posted before navigating, and navigationToHome always receives 0 here, so
        // the requested fragment index travels only in the posted CustomerMsg.
        CustomerMsg msg = new CustomerMsg(msgType, switchToFragmentIndex);
        RxBus.getInstanceBus().post(msg);
        ReflectUtils.navigationToHome(context, 0);
    }

    // 打印所有的intent extra数据
    private static String printBundle(Bundle bundle) {
        // Builds one log line per bundle entry, reading each value with the getter for its
        // expected type: NOTIFICATION_ID as int, CONNECTION_CHANGE as boolean, and everything else
        // as a string.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or absent EXTRA is logged and skipped rather than parsed.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.i(TAG, "This message has no Extra data");
                    continue;
                }
                try {
                    // Expands EXTRA into one line per JSON key; for
                    // {"extraMsgType":"110","customerMessageId":"m1"} it appends two lines, one of
                    // them "key:cn.jpush.android.EXTRA, value: [extraMsgType - 110]".
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed JSON is logged and the loop moves on to the remaining bundle keys,
                    // so a bad EXTRA does not stop the printout here.
                    Logger.e(TAG, "Get message extra JSON error!");
                }
            } else {
                // Bundle.getString returns null for values stored under another type, so such
                // entries print as null.
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
