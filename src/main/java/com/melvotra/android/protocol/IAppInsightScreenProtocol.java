/*
 * A contract an Activity implements to give its own screen name and title for the records.
 */
package com.melvotra.android.protocol;

/**
 * Implemented by an Activity that names its own screen for the analytics records.
 */
public interface IAppInsightScreenProtocol {
    String getScreenName();

    String getScreenTitle();
}
