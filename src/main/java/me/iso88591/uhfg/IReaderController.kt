/*
 * Contract for a tag-reading controller that can clear, report status and read.
 */
package me.iso88591.uhfg

interface IReaderController {
    fun clear()
    val readStatus:Boolean
    suspend fun read(): List<String>?
}
