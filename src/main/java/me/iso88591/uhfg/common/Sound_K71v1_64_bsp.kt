/*
 * LiveData for UtilSound's sound flag, whose initial value is read once at construction.
 */
package me.iso88591.uhfg.common

import androidx.lifecycle.MutableLiveData

class Sound_K71v1_64_bsp : MutableLiveData<Boolean>(UtilSound.soundEnable) {
    override fun setValue(value: Boolean) {
        val changed = value != this.value
        UtilSound.soundEnable = value
        super.setValue(value)
        // A real change is delivered a second time, queued after the synchronous set.
        if (changed) postValue(value)
    }

}
