/*
 * Drives a handheld UHF reader through UHFRManager, turning each inventory result into string tags
 * via the converter. loopRead starts asynchronous reading and launches a coroutine that calls read
 * repeatedly until cancelled, while singleRead calls read once. Each read adds tags to a shared
 * insertion-ordered cache, plays a sound when the cache grows, updates counts and speed, and emits
 * every cached key on readData. readStatusFlow reports true when a reading coroutine starts and
 * false when it ends, including on cancellation.
 */
package me.iso88591.uhfg

import com.handheld.uhfr.UHFRManager
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import me.iso88591.uhfg.common.UtilSound

class ReadController(
    private val config: UHFGConfig,
    private val mUhfrManager: UHFRManager,
    private val converter: IReadConverter
) : IReaderController {

    override var readStatus: Boolean = false
    var readingTimeSum = 0L
    var currentReadingCount = 0
        internal set
    var speed = 0
        internal set
    private var lastReadingCount = 0
    private var startTime = 0L

    /**
     * Holds one entry per tag: the first sighting stores 0 and each repeat adds 1, so a tag seen
     * three times holds 2. Only the keys are emitted.
     */
    private val cache: LinkedHashMap<String, Int> = LinkedHashMap()

    var lastJob: Job? = null

    val readStatusFlow = MutableSharedFlow<Boolean>()
    private val _readData = MutableSharedFlow<List<String>>()
    val readData: Flow<List<String>> = _readData

    fun cancel(coroutineScope: CoroutineScope) {
        coroutineScope.launch {
            // 取消连续轮询
            UHFRManager.getInstance().apply {
                // Stops hardware reading before cancelling the loop job; the job's finally block
                // then emits false.
                mUhfrManager.asyncStopReading()
                lastJob?.cancel()
            }
        }
    }

    fun loopRead(bank: Int, scope: CoroutineScope) {
        mUhfrManager.setGen2session(true)
        mUhfrManager.setEMBEDEDATA(bank, 0, 6, config.pwd)
        mUhfrManager.asyncStartReading()
        startTime = System.currentTimeMillis()
        // Cancels any earlier loop before lastJob is replaced, so only the newest job is held.
        lastJob?.cancel()
        // 协程标识用于取消
        lastJob = scope.launch(Dispatchers.IO+CoroutineExceptionHandler { _, _ -> }) {
            readStatus = true
            readStatusFlow.emit(readStatus)
            try {
                while (isActive) {
                    _readData.emit(read())
                }
            } finally {
                // Without NonCancellable, emit in an already cancelled coroutine would throw and
                // collectors would never see false.
                withContext(NonCancellable) {
                    readStatus = false
                    readStatusFlow.emit(readStatus)
                }
            }
        }
    }

    override suspend fun read(): List<String> {
        /* 读取标签EPC */
        // 实时盘存
        val epcData = mUhfrManager.tagInventoryRealTime()

        // A null result restarts async reading, and this call yields an empty list.
        if (epcData == null) {
            mUhfrManager.asyncStopReading()
            mUhfrManager.asyncStartReading()
        }

        readingTimeSum = System.currentTimeMillis() - startTime

        val readData = epcData?.mapNotNull {
            converter.convert(it)
        }?.filter { it.isNotEmpty() } ?: emptyList()

        val originSize = cache.size
        readData.forEach { epcTag -> cache[epcTag] = cache[epcTag]?.plus(1) ?: 0 }
        if (cache.size > originSize) {
            // 音效
            UtilSound.play(1, 0)
        }

        currentReadingCount += readData.size
        // Counts the tag reads in this call, e.g. a total going from 5 to 8 gives speed 3. After
        // suspendClear resets currentReadingCount but not lastReadingCount, the difference stays
        // negative and speed is left unchanged until the total passes the old mark.
        val newReadingSum = currentReadingCount - lastReadingCount
        if (newReadingSum >= 0) {
            lastReadingCount = currentReadingCount
            speed = newReadingSum
        }
        return cache.keys.toList()
    }

    fun singleRead(scope: CoroutineScope) {
        scope.launch(Dispatchers.IO) {
            readStatus = true
            readStatusFlow.emit(readStatus)
            try {
                _readData.emit(read())
            } finally {
                withContext(NonCancellable) {
                    readStatus = false
                    readStatusFlow.emit(readStatus)
                }
            }
        }
    }

    suspend fun suspendClear() {
        cache.clear()
        speed = 0
        readingTimeSum = 0
        currentReadingCount = 0
        // Emits the now empty key list so collectors drop the previous tags.
        _readData.emit(cache.keys.toList())
    }

    @Deprecated("use suspendClear")
    override fun clear() {
    }

    companion object {
        /**
         * Bank numbers to pass as the bank argument of loopRead.
         */
        const val BANK_RESERVED = 0
        const val BANK_EPC = 1
        const val BANK_TID = 2
        const val BANK_USER = 3
    }
}
