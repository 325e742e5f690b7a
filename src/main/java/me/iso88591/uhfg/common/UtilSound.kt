/*
 * Keeps a shared SoundPool and a persisted sound-on flag in static state, using a content provider
 * only to obtain a Context at process start. Initialization happens in onCreate and only on one
 * device model. On other devices context stays null, so soundEnable reads false and play returns
 * before touching the pool. Every content provider operation returns null or zero.
 */
package me.iso88591.uhfg.common

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.media.AudioManager
import android.media.SoundPool
import android.net.Uri
import android.os.Build

/**
 * 这个类不需要调用，作为ContentProvider创建时会执行onCreate()，能获取到Context（仅k71v1_64_bsp机型初始化）
 * play(id) 播放：
 *   1  barcodebeep
 *   2  beep
 *   3  beeps
 * */
class UtilSound: ContentProvider() {

    override fun onCreate(): Boolean {
        // Only this model gets a context and a sound pool.
        if (k71v1_64_bsp == android.os.Build.MODEL)
            initSoundPool(context)
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }
    companion object {
        var context: Context? = null
        var sp: SoundPool? = null

        private var _soundEnable: Boolean? = null
        /**
         * Reads the preference once and caches it. Without a context it returns false and caches
         * nothing.
         */
        var soundEnable: Boolean
            get() {
                if(context == null) return false
                if(_soundEnable==null) {
                    _soundEnable = context!!.getSharedPreferences("UHFGConfig", Context.MODE_PRIVATE)
                        .getBoolean("Sound",false)
                }
                return _soundEnable!!
            }
            set(value) {
                // Without a context the new value is dropped. Otherwise commit writes
                // synchronously before the cache is updated.
                if(context == null) return
                val sh = context!!.getSharedPreferences("UHFGConfig", Context.MODE_PRIVATE)
                val edit = sh.edit()
                edit.putBoolean("Sound", value)
                edit.commit()
                _soundEnable = value
            }

        fun initSoundPool(context: Context?) {
            this.context = context?.applicationContext
            // At most one stream plays at a time.
            sp = SoundPool(1, AudioManager.STREAM_MUSIC, 100)
            val soundMap = HashMap<Int, Int>()
            // The map is local, so play passes its sound argument straight to the pool as a sample
            // ID.
            soundMap[1] = sp!!.load(context, R.raw.barcodebeep, 1)
            soundMap[2] = sp!!.load(context, R.raw.beep, 1)
            soundMap[3] = sp!!.load(context, R.raw.beeps, 1)
        }

        fun play(sound: Int, number: Int) {
            if (!soundEnable) return
            // Throttles playback: with calls at t=0 ms and t=20 ms only the first plays, while a
            // call at t=31 ms plays again.
            if (System.currentTimeMillis() - time > 30) {
                val am = context!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                val max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) // 获取最大音乐音量
                val current = am.getStreamVolume(AudioManager.STREAM_MUSIC) // 获取当前音乐音量
                // Full volume on both channels, priority 0, no looping, at double playback rate.
                sp!!.play(sound, 1f, 1f, 0, 0, 2f)
                time = System.currentTimeMillis()
            }
        }

        /**
         * Time of the last play. It starts at 0, so the first enabled call always plays.
         */
        private var time: Long = 0
    }
}
