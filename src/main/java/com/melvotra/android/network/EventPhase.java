/*
 * Defines three phase constants; ordinal order follows the declaration order.
 */
package com.melvotra.android.network;

public enum EventPhase {
    Before,
    Complete,
    Finished,
}
