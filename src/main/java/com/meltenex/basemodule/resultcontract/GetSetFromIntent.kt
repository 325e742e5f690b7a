/*
 * Converters that put one typed value into an Intent as the extra "params" and read it back;
 * SetAndGetValueResultContract wraps them for both the launch intent and the result intent.
 */
package com.meltenex.basemodule.resultcontract

import android.content.Intent
import android.os.Parcelable

interface GetSetFromIntent<T> {
    fun get(intent: Intent?): T?
    fun set(value: T?, intent: Intent)



    object Unit : GetSetFromIntent<kotlin.Unit> {

        // Ignores the intent and always yields Unit, for contracts with no payload.
        override fun get(intent: Intent?) = kotlin.Unit

        override fun set(value: kotlin.Unit?, intent: Intent) {

        }

    }

    object Int : GetSetFromIntent<kotlin.Int> {

        /**
         * An absent extra gives -1; a null intent gives null.
         */
        override fun get(intent: Intent?) = intent?.getIntExtra("params", -1)

        override fun set(value: kotlin.Int?, intent: Intent) {
            // Throws NullPointerException on a null value.
            intent.putExtra("params", value!!)
        }

    }

    object String : GetSetFromIntent<kotlin.String> {

        override fun get(intent: Intent?) = intent?.getStringExtra("params")

        override fun set(value: kotlin.String?, intent: Intent) {
            intent.putExtra("params", value!!)
        }

    }

    object Boolean : GetSetFromIntent<kotlin.Boolean> {

        /**
         * A null intent or an absent extra reads as false.
         */
        override fun get(intent: Intent?) = intent?.getBooleanExtra("params", false) ?: false

        override fun set(value: kotlin.Boolean?, intent: Intent) {
            intent.putExtra("params", value ?: false)
        }

    }


    class Parcelables<T : Parcelable> : GetSetFromIntent<T> {

        override fun get(intent: Intent?) = intent?.getParcelableExtra<T>("params")

        override fun set(value: T?, intent: Intent) {
            intent.putExtra("params", value)
        }

    }

}
