/*
 * One-way fragment result channel: send packs a value into a Bundle and posts it under key, and
 * receive decodes results posted under the same key.
 */
package com.meltenex.basemodule.resultcontract

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner

class UnIdirectionalFragmentContract<Req>(
    val key: String,
    private val getSet: BundleAble<Req>,
) {

    fun receive(fragmentManager: FragmentManager, lifecycleOwner: LifecycleOwner, onResult: (result: Req?) -> Unit) {
        // Registering again for the same key replaces the earlier listener.
        fragmentManager.setFragmentResultListener(key, lifecycleOwner) { key, bundle ->
            onResult.invoke(getSet.get(bundle))
        }
    }

    fun send(fragmentManager: FragmentManager, value: Req?) {
        val bundle = Bundle()
        getSet.set(value, bundle)
        fragmentManager.setFragmentResult(key, bundle)
    }

}
