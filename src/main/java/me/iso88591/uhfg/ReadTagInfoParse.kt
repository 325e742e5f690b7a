package me.iso88591.uhfg

/**
 * Turns tag bytes into hex text. onAppend gets each byte's two digits (isReverse false) and at
 * the end the whole text (isReverse true), so a format can add separators and tidy the result.
 */
object ReadTagInfoParse {

    val None: (String, Boolean) -> String = { str, _ -> str }

    /** "E2 80 11": a space after every two digits, none at the end. */
    val TwoDigitsOneSpace: (String, Boolean) -> String = { str, isReverse -> if (isReverse) str.trimEnd() else "$str " }

    fun Bytes2HexString(bytes: ByteArray?, len: Short, onAppend: (String, Boolean) -> String): String? {
        bytes ?: return null
        val sb = StringBuilder()
        for (i in 0 until minOf(len.toInt(), bytes.size)) {
            sb.append(onAppend(String.format("%02X", bytes[i].toInt() and 0xFF), false))
        }
        return onAppend(sb.toString(), true)
    }
}
