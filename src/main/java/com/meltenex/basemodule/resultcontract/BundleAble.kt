/*
 * Converters that write one typed value into a Bundle and read it back, all under the single key
 * "params", so a bundle holds one value; UnIdirectionalFragmentContract uses them to pack fragment
 * results.
 */
package com.meltenex.basemodule.resultcontract

import android.os.Bundle
import android.os.Parcelable

interface BundleAble<T> {
    fun get(bundle: Bundle?): T?
    fun set(value: T?, bundle: Bundle)



    object Unit : BundleAble<kotlin.Unit> {

        override fun get(bundle: Bundle?) = kotlin.Unit

        override fun set(value: kotlin.Unit?, bundle: Bundle) {

        }

    }

    object Int : BundleAble<kotlin.Int> {

        /**
         * A missing key gives -1; a null bundle gives null.
         */
        override fun get(bundle: Bundle?) = bundle?.getInt("params", -1)

        override fun set(value: kotlin.Int?, bundle: Bundle) {
            // A null value throws NullPointerException here.
            bundle.putInt("params", value!!)
        }

    }

    object String : BundleAble<kotlin.String> {

        override fun get(bundle: Bundle?) = bundle?.getString("params")

        override fun set(value: kotlin.String?, bundle: Bundle) {
            bundle.putString("params", value!!)
        }

    }

    object Boolean : BundleAble<kotlin.Boolean> {

        /**
         * A missing key and a null bundle both read as false.
         */
        override fun get(bundle: Bundle?) = bundle?.getBoolean("params", false) ?: false

        override fun set(value: kotlin.Boolean?, bundle: Bundle) {
            // Null is stored as false.
            bundle.putBoolean("params", value ?: false)
        }

    }


    class Parcelables<T : Parcelable> : BundleAble<T> {

        override fun get(bundle: Bundle?) = bundle?.getParcelable<T>("params")

        override fun set(value: T?, bundle: Bundle) {
            bundle.putParcelable("params", value)
        }

    }

}
