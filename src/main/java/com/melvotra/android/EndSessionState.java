/*
 * Ways a session can end. CrashHandler2 passes END_SESSION_STATE_CRASH to endSession.
 */
package com.melvotra.android;

public enum EndSessionState {
    END_SESSION_STATE_NORMAL,
    END_SESSION_STATE_CRASH,
    END_SESSION_STATE_ANR;
}
