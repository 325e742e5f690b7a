/*
 * Ties the UHF reader module to an Android lifecycle. On start, a coroutine fetches the manager on
 * the IO dispatcher, applies power, region and session settings from config, then passes its scope
 * and the manager to onUhfgInitCall. On stop, reading is halted, the module is closed and the init
 * job is cancelled. All of this happens only on one device model.
 */
package me.iso88591.uhfg

import android.os.Build
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.handheld.uhfr.UHFRManager
import com.uhf.api.cls.Reader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * Opens the UHF module when the owner starts and closes it when it stops (only on the k71v1_64_bsp model).
 */
class LifecycleUHFG(
    private val config: UHFGConfig,
    private val converter: IReadConverter = IReadConverter,
    private val onUhfgInitCall: (suspend (scope: CoroutineScope, lifeUHFG: LifecycleUHFG, uhfrManager: UHFRManager?) -> Unit)? = null
) :
    LifecycleEventObserver {
    
    
    private var uhfrManager: UHFRManager? = null
    private var lastJob: Job? = null
    var onInitSdk: (() -> Unit)? = null
    
    /**
     * Must first be read after initModule has assigned uhfrManager; otherwise the !! throws.
     */
    val readerController: ReadController by lazy {
        UHFRManager.getInstance()
        ReadController(config, uhfrManager!!, converter)
    }
    
    private fun destroy() {
        uhfrManager?.asyncStopReading()
        uhfrManager?.close()
    }
    
    private fun initModule(source: LifecycleOwner) {
        lastJob = source.lifecycleScope.launchWhenCreated {
            onInitSdk?.invoke()
            lastJob?.cancelAndJoin()
            val uhfManager = withContext(Dispatchers.IO) {
                uhfrManager = UHFRManager.getInstance()
                uhfrManager?.apply {
                    // Region is applied only if setting power returned MT_OK_ERR.
                    if (setPower(config.power, 5) == Reader.READER_ERR.MT_OK_ERR) {
                        Log.e("TAG", "功率初始化成功")
                        if (setRegion(config.region) == Reader.READER_ERR.MT_OK_ERR) {
                            Log.e("TAG", "频段初始化成功")
                        }
                    }
                    // Both settings take the same isFast flag and are applied whatever the power
                    // and region results were.
                    setFastID(config.isFast)
                    setGen2session(config.isFast)
                }
            }
            // If the coroutine is no longer active, the callback is skipped and the module is shut
            // down instead.
            if (this.isActive)
                onUhfgInitCall?.invoke(this, this@LifecycleUHFG, uhfManager)
            else {
                destroy()
            }
        }
    }
    
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // On other models every event is ignored, so uhfrManager stays null.
        if ("k71v1_64_bsp" == Build.MODEL) {
            when (event) {
                Lifecycle.Event.ON_START -> {
                    initModule(source)
                }
                
                Lifecycle.Event.ON_STOP -> {
                    // Reading is stopped before the module is closed, then any pending init job is
                    // cancelled.
                    destroy()
                    lastJob?.cancel()
                }
                
                else -> {}
            }
            
        }
    }
}
