/*
 * Abstract parcelable base; each subclass must supply its own description string.
 */
package com.meltenex.basemodule.model

import android.os.Parcelable

abstract class DFModelBean : Parcelable {
    abstract fun getDescription(): String
}
