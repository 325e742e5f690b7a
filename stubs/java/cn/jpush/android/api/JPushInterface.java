/*
 * Stand-in for the JPush SDK (push service, which cannot be had here): only the members the app
 * calls. No messages are pushed; the alias the app binds is kept in memory.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static Context appContext;
    private static String alias;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Binds the user's alias (the server would push to it). */
    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }
}
