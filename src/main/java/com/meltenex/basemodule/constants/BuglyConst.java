/*
 * Holds an app id and key as String constants, split into Release and Debug nested interfaces by
 * build type.
 */
package com.meltenex.basemodule.constants;

public interface BuglyConst {
    interface Release{
        String APP_ID = "YOUR_RELEASE_APP_ID";
        String APP_KEY = "YOUR_RELEASE_APP_KEY";
    }
    interface Debug{
        String APP_ID = "YOUR_DEBUG_APP_ID";
        String APP_KEY = "YOUR_DEBUG_APP_KEY";
    }
}
