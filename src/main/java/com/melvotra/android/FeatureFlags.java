/*
 * Holds one process-wide mutable switch that starts off.
 */
package com.melvotra.android;

public class FeatureFlags {
  public static boolean enabled = false;
}
