/*
 * Converts integer dp and sp values to pixels by multiplying by display density, using system
 * resources unless others are passed.
 */
package com.evtavo.verification.lib

import android.content.res.Resources

fun dp(value: Int, resources: Resources = Resources.getSystem()): Float = value * resources.displayMetrics.density

fun sp(value: Int, resources: Resources = Resources.getSystem()): Float = value * resources.displayMetrics.scaledDensity
