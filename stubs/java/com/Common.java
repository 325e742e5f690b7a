// Stand-in for the ID-card reader maker's global init: nothing to set up here.
package com;

import android.content.Context;

public class Common {
    public static void init(Context context) {
    }
}
