/*
 * Holds the reader settings: power, region, a fast flag and an access password whose default bytes
 * are parsed from a hex string. Equality and hashing are written out so that pwd is compared by
 * content, not by array identity.
 */
package me.iso88591.uhfg

import cn.pda.serialport.Tools
import com.uhf.api.cls.Reader

data class UHFGConfig(
    val power: Int,
    val region: Reader.Region_Conf,
    @Deprecated("not support for this prop now")
    val isFast: Boolean,
    val pwd: ByteArray = Tools.HexString2Bytes("00000000")
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as UHFGConfig

        if (power != other.power) return false
        if (region != other.region) return false
        if (isFast != other.isFast) return false
        // Arrays are compared element by element, so two configs with equal passwords in separate
        // arrays are equal.
        if (!pwd.contentEquals(other.pwd)) return false

        return true
    }

    /**
     * Uses the same fields as equals, so equal configs produce equal hashes.
     */
    override fun hashCode(): Int {
        var result = power
        result = 31 * result + region.hashCode()
        result = 31 * result + isFast.hashCode()
        result = 31 * result + pwd.contentHashCode()
        return result
    }
}
