/*
 * Receives JPush callbacks and turns push events into in-app actions. Custom messages are sent out
 * again as an in-package broadcast. When a notification arrives, its extraMsgType extra is mapped
 * to an RxBus event that subscribed screens can react to. When a notification is tapped, the same
 * extra is mapped to a screen launch, or to the welcome screen when the stored token is "0".
 * Notification-button clicks, dismissal, registration, connection and command callbacks only log,
 * and the alias, tag and mobile-number results go to the base class.
 */
package com.meltenex.mainmodule.jpush;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.meltenex.basemodule.BaseApplication;
import com.meltenex.basemodule.constants.NTCMMessageNotificationTypeEnum;
import com.meltenex.basemodule.event.CustomerMsg;
import com.meltenex.basemodule.event.InformMsg;
import com.meltenex.basemodule.event.RxBus;
import com.meltenex.basemodule.model.jpush_msg.ClassNameAndKeyMsg;
import com.meltenex.basemodule.router.ReflectUtils;
import com.meltenex.basemodule.utils.ARouterManagerUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送消息接收器
 */
public class PushMessageReceiver extends JPushMessageReceiver {
    private static final String TAG = "JPushMessageReceiver";
    /**
     * 跳转到首页,并且切换到指定的Fragment
     *
     * @param context      上下文
     * @param extraMsgType 消息类型
     * @param index        要切换到的Fragment下标
     */
    private void gotoHomeAndSwitchFragment(Context context, String extraMsgType, int index) {
        // The message type and the target tab index are posted together as a CustomerMsg before
        // the home screen is started with 0. For example, type "103" goes out as
        // CustomerMsg("103", 2).
        RxBus.getInstanceBus().post(new CustomerMsg(extraMsgType, index));
        ReflectUtils.navigationToHome(context, 0);
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Log.e(TAG, "[onMessage] " + customMessage);
        // The message body is sent out again as a broadcast limited to this app's package;
        // receivers must listen for this exact action string.
        Intent msgIntent = new Intent("com.jiguang.demo.message");
        msgIntent.setPackage(context.getPackageName());
        // Only the message field of the CustomMessage is forwarded, under the "msg" extra.
        msgIntent.putExtra("msg", customMessage.message);
        context.sendBroadcast(msgIntent);
    }

    /**
     * These four result callbacks add nothing to the base class behaviour, so alias, mobile-number
     * and tag outcomes are left to JPushMessageReceiver.
     */
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        Log.e(TAG, "[onNotifyMessageOpened] " + notificationMessage);
        try {
            // notificationExtras holds the custom key/value pairs sent with the notification as a
            // JSON string. If it cannot be parsed, the JSONException is caught below and nothing
            // is opened.
            JSONObject stringStringMap = new JSONObject(notificationMessage.notificationExtras);
            // A missing extraMsgType becomes "", which matches no case, so a logged-in user's tap
            // on such a notification does nothing here.
            String extraMsgType = stringStringMap.optString("extraMsgType", "");
            if ("0".equals(BaseApplication.getInstance().getToken())) {//如果未登录，就进入启动页
                Intent intent = ReflectUtils.getIntent(context, "com.meltenex.mainmodule.view.WelcomeActivity");
                // The jpushcome extra marks the welcome screen as opened from a push tap. The
                // message type itself is not put on this intent.
                intent.putExtra("jpushcome", true);
                // NEW_TASK is needed because a receiver's context is not an activity. CLEAR_TOP
                // reuses an existing instance of the screen in the task and removes the activities
                // above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ReflectUtils.startActivity(context, intent);
            } else {
                // Each case maps a server message type to a destination. Types that are not
                // listed, such as "104", fall through without any action.
                switch (extraMsgType) {
                    case "106"://售前询价
                    case "107"://售前接单
                        // Both inquiry types go to home tab index 1. For example, "107" posts
                        // CustomerMsg("107", 1).
                        gotoHomeAndSwitchFragment(context, extraMsgType, 1);
                        break;
                    case "103"://预警提醒
                        gotoHomeAndSwitchFragment(context, extraMsgType, 2);
                        break;
                    case "101"://库存过多
                    case "102"://库存不足
                        // Both stock alerts open the same detail screen, keyed by the stock record
                        // id. A missing id is sent as an empty string.
                        String customerStockId = stringStringMap.optString("extraCustomerStockId", "");
                        Intent intent = ReflectUtils.getIntent(context, "com.meltenex.managemodule.view.ManageDetailActivity");
                        intent.putExtra("id", customerStockId);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ReflectUtils.startActivity(context, intent);
                        break;
                    case "108"://发货通知订单已收货跳转
                        String customerOutboundOrderId = stringStringMap.optString("extraCustomerOutboundOrderId");
                        // This reuses the intent variable declared in the 101/102 case. All cases
                        // of a switch share one block scope, and the variable is assigned here
                        // before it is used.
                        intent = ReflectUtils.getIntent(context, "com.meltenex.setting.view.BillDepositDetailsActivity");
                        intent.putExtra("id", customerOutboundOrderId);
                        intent.putExtra("title", "");
                        ReflectUtils.startActivity(context, intent);
                        break;
                    case "110"://到期提醒
                        // 跳转到通知消息详情界面
                        String customerMessageId = stringStringMap.optString("customerMessageId");
                        // Types 110, 111, 112 and 117 all open the same notification detail screen
                        // with the customerMessageId extra. They differ only in the
                        // NTCMMessageNotificationTypeEnum value, and this route takes no context.
                        ARouterManagerUtils.gotoNTCMMessageNotificationDetailActivity(customerMessageId, NTCMMessageNotificationTypeEnum.MATURITY);
                        break;
                    case "111"://逾期提醒
                        // 跳转到通知消息详情界面
                        customerMessageId = stringStringMap.optString("customerMessageId");
                        // customerMessageId was declared in the 110 case and is reassigned here,
                        // in the same way intent is reused above.
                        ARouterManagerUtils.gotoNTCMMessageNotificationDetailActivity(customerMessageId, NTCMMessageNotificationTypeEnum.OVERDUE);
                        break;
                    case "112"://系统通知
                        // 跳转到通知消息详情界面
                        customerMessageId = stringStringMap.optString("customerMessageId");
                        ARouterManagerUtils.gotoNTCMMessageNotificationDetailActivity(customerMessageId, NTCMMessageNotificationTypeEnum.SYSTEM);
                        break;
                    case "117"://账单提醒
                        // 跳转到通知消息详情界面
                        customerMessageId = stringStringMap.optString("customerMessageId");
                        ARouterManagerUtils.gotoNTCMMessageNotificationDetailActivity(customerMessageId, NTCMMessageNotificationTypeEnum.BILL);
                        break;
                }
            }
        } catch (JSONException e) {
            // A malformed extras string only prints a stack trace, and the tap then opens nothing.
            e.printStackTrace();
        }
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        Log.e(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
        // Reads the action value attached to the tapped notification button. It is null when the
        // button carries none.
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

        //根据不同 Action 携带的 extra 字段来分配不同的动作
        if (nActionExtra == null) {
            Log.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        // The three known values only produce different log lines. No button triggers navigation
        // or posts an event.
        if (nActionExtra.equals("my_extra1")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        Log.e(TAG, "[onNotifyMessageArrived] " + notificationMessage);
        try {
            // Arrival, unlike a tap, never opens a screen: each handled type only posts an RxBus
            // event. For example, extras {"extraMsgType":"111"} post an InformMsg built from
            // "111".
            JSONObject stringStringMap = new JSONObject(notificationMessage.notificationExtras);
            String extraMsgType = stringStringMap.optString("extraMsgType", "");
            switch (extraMsgType) {
                case "108"://发货通知订单已收货跳转
                    String customerOutboundOrderId = stringStringMap.optString("extraCustomerOutboundOrderId");
                    Class<?> aClass = null;
                    // The class is looked up by name and posted together with the outbound order
                    // id as a ClassNameAndKeyMsg. If the class is not present,
                    // ClassNotFoundException is caught below and nothing is posted.
                    aClass = Class.forName("com.meltenex.setting.view.AddOutStockSalesSuccessActivity");
                    ClassNameAndKeyMsg classNameAndKeyMsg = new ClassNameAndKeyMsg(aClass, customerOutboundOrderId);
                    RxBus.getInstanceBus().post(classNameAndKeyMsg);
                    break;
                case "110"://到期提醒
                    RxBus.getInstanceBus().post(new InformMsg<>("110"));
                    break;
                case "111"://逾期提醒
                    RxBus.getInstanceBus().post(new InformMsg<>("111"));
                    break;
                case "112"://系统通知
                    RxBus.getInstanceBus().post(new InformMsg<>("112"));
                    break;
                case "114"://载货单开票
                    String carrierOrderId = stringStringMap.optString("carrierOrderId");
                    // Type 114 uses the setters so that the carrier order id travels as the
                    // event's data alongside its type. The other InformMsg cases are built from
                    // the type string alone.
                    InformMsg<String> msg = new InformMsg<>();
                    msg.setType("114");
                    msg.setData(carrierOrderId);
                    RxBus.getInstanceBus().post(msg);
                    break;
                case "117"://账单提醒
                    RxBus.getInstanceBus().post(new InformMsg<>("117"));
                    break;
            }
        } catch (JSONException | ClassNotFoundException e) {
            // Parse failures and class-lookup failures are both swallowed after printing, so no
            // event is posted for that notification.
            e.printStackTrace();
        }
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        // The dismissal, registration, connection and command callbacks only log their arguments;
        // nothing is stored or forwarded.
        Log.e(TAG, "[onNotifyMessageDismiss] " + notificationMessage);
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        Log.e(TAG, "[onRegister] " + registrationId);
    }

    @Override
    public void onConnected(Context context, boolean b) {
        Log.e(TAG, "[onConnected] " + b);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Log.e(TAG, "[onCommandResult] " + cmdMessage);
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        super.onNotificationSettingsCheck(context, isOn, source);
        Log.e(TAG, "[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source);
    }
}
