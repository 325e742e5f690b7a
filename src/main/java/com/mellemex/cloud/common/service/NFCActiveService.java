/*
 * Handles two started-service commands, an NFC search and an NFC registration, and reports each
 * outcome as a broadcast. onStartCommand reads the intent action, calls NFCHttpUtil.search or
 * NFCHttpUtil.register with an anonymous callback, and each callback turns its result into a
 * *_FINISH broadcast through one of the four private helpers. Receivers tell success from failure
 * by the boolean result extra. On success they read USER_TYPE, ACTIVE_CODE, START_TIME and
 * END_TIME; on failure they read ERROR_MESSAGE. NFCHttpUtil must be initialised in onCreate before
 * any command reaches it.
 */
package com.mellemex.cloud.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mellemex.cloud.common.entity.NFCRegister;
import com.mellemex.cloud.common.entity.NFCSearch;
import com.mellemex.cloud.common.util.NFCHttpUtil;

import java.io.IOException;

public class NFCActiveService extends Service {

    public static final String tag = NFCActiveService.class.getSimpleName();

    /**
     * Registration failure: NFC_REGISTER_RESULT is false and only ERROR_MESSAGE is attached, so
     * receivers must not expect the time or code extras.
     */
    private void nfcRegisterFailed(String errorMessage) {
        Intent intent = new Intent("com.mellemex.cloud.NFC_REGISTER_FINISH");

        intent.putExtra("NFC_REGISTER_RESULT", false);

        intent.putExtra("ERROR_MESSAGE", errorMessage);

        sendBroadcast(intent);
    }

    /**
     * Registration success: the start and end times are passed through unchanged as longs, exactly
     * as the register callback delivered them.
     */
    private void nfcRegisterSuccess(String userType,
                                    String activeCode,
                                    long startTime,
                                    long endTime) {
        Intent intent = new Intent("com.mellemex.cloud.NFC_REGISTER_FINISH");

        intent.putExtra("NFC_REGISTER_RESULT", true);

        intent.putExtra("USER_TYPE", userType);
        intent.putExtra("ACTIVE_CODE", activeCode);
        intent.putExtra("START_TIME", startTime);
        intent.putExtra("END_TIME", endTime);

        sendBroadcast(intent);
    }

    private void nfcSearchFailed(String errorMessage) {
        Intent intent = new Intent("com.mellemex.cloud.NFC_SEARCH_FINISH");

        intent.putExtra("NFC_SEARCH_RESULT", false);

        intent.putExtra("ERROR_MESSAGE", errorMessage);

        this.sendBroadcast(intent);
    }

    private void nfcSearchSuccess(String userType,
                                  String activeCode,
                                  long startTime,
                                  long endTime) {
        Intent intent = new Intent("com.mellemex.cloud.NFC_SEARCH_FINISH");

        intent.putExtra("NFC_SEARCH_RESULT", true);

        intent.putExtra("USER_TYPE", userType);
        intent.putExtra("ACTIVE_CODE", activeCode);
        intent.putExtra("START_TIME", startTime);
        intent.putExtra("END_TIME", endTime);

        this.sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // onCreate always runs before the first onStartCommand, so search and register are never
        // called before init.
        NFCHttpUtil.init(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing or empty action is ignored without any broadcast, and the service still asks
        // to be restarted.
        String action = intent.getAction();
        if (action == null)
            return START_STICKY;

        if (action.equals(""))
            return START_STICKY;

        if ("com.mellemex.cloud.NFC_SEARCH".equals(action)) {
            NFCHttpUtil.search(new NFCHttpUtil.SearchCallback() {
                @Override
                public void onSearchSuccess(NFCSearch.UserType userType,
                                            String terCode,
                                            String activeCode,
                                            long startTime,
                                            long endTime) {
                    // Only FORMAL_USER and TRAIL_USER get a name. Any other UserType value falls
                    // to default, so the broadcast carries an empty USER_TYPE string.
                    String userTypeName = "";

                    switch (userType) {
                        case FORMAL_USER:
                            userTypeName = "FORMAL_USER";
                            break;
                        case TRAIL_USER:
                            userTypeName = "TRAIL_USER";
                            break;
                        default:
                            break;
                    }

                    nfcSearchSuccess(userTypeName, activeCode, startTime, endTime);
                }

                @Override
                public void onSearchError(NFCSearch.ErrorStatus errorStatus,
                                          String errorMessage) {
                    // The ErrorStatus is dropped, and receivers only see the server's message
                    // text.
                    nfcSearchFailed(errorMessage);
                }

                @Override
                public void onNetworkError(IOException e) {
                    // The IOException itself is not forwarded; receivers get a fixed network
                    // message instead.
                    nfcSearchFailed("验证失败,请确认网络连接是否正常");
                }
            });
        } else if ("com.mellemex.cloud.NFC_REGISTER".equals(action)) {
            // A null or empty ACTIVE_CODE fails at once with the same message and makes no network
            // call.
            String activeCode = intent.getStringExtra("ACTIVE_CODE");
            if (activeCode == null) {
                nfcRegisterFailed("缺少ACTIVE_CODE");
                return START_STICKY;
            }

            if (activeCode.equals("")) {
                nfcRegisterFailed("缺少ACTIVE_CODE");
                return START_STICKY;
            }

            NFCHttpUtil.register(activeCode, new NFCHttpUtil.RegisterCallback() {
                @Override
                public void onActiveSuccess(String activeCode, long startTime, long endTime) {
                    // A successful registration is always reported as FORMAL_USER, whatever the
                    // server returns.
                    nfcRegisterSuccess("FORMAL_USER", activeCode, startTime, endTime);
                }

                @Override
                public void onActiveError(NFCRegister.ErrorStatus errorStatus, String errorMessage) {
                    nfcRegisterFailed(errorMessage);
                }

                @Override
                public void onNetworkError(IOException e) {
                    nfcRegisterFailed("注册失败,请确认网络连接是否正常");
                }
            });
        }

        // Unrecognised actions fall through here without sending any broadcast.
        return START_STICKY;
    }
}
