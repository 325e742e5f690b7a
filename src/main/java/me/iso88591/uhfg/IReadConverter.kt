/*
 * A single-method strategy for turning a tag record into a string; its companion object serves as
 * the default implementation.
 */
package me.iso88591.uhfg

import cn.pda.serialport.Tools
import com.uhf.api.cls.Reader

fun interface IReadConverter {
    fun convert(taginfo: Reader.TAGINFO): String
    
    companion object : IReadConverter {
        override fun convert(taginfo: Reader.TAGINFO): String {
            // Hex-encodes only the first Epclen bytes of EpcId.
            return Tools.Bytes2HexString(taginfo.EpcId, taginfo.Epclen.toInt())
        }
    }
}
