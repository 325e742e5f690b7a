/*
 * Turns a tag's raw byte fields into hex text and returns it only when it matches a regex rule,
 * otherwise an empty string. Both extractors share the same check, and the top-level rfidRule is
 * the default rule, which callers may reassign at runtime.
 */
package me.iso88591.uhfg

import com.uhf.api.cls.Reader

/**
 * 从EmbededData字段中解析出 RFID编码
 * @param rule 解析规则
 * @return String
 */
fun Reader.TAGINFO.embStr(
    rule: String = rfidRule,
    onAppend: (str: String, isReverse: Boolean) -> String = ReadTagInfoParse.None
): String {
    val str = ReadTagInfoParse.Bytes2HexString(EmbededData, EmbededDatalen, onAppend)
    // A null or empty string fails validation, so the result falls back to "" rather than null.
    return if (str.validationRfidRule(rule)) str ?: "" else ""
}
/**
 * 从EPCId字段中解析出 RFID编码
 * @param rule 解析规则
 * @return String
 */
fun Reader.TAGINFO.epcStr(
    rule: String = rfidRule,
    onAppend: (str: String, isReverse: Boolean) -> String = ReadTagInfoParse.None
): String {
    val str = ReadTagInfoParse.Bytes2HexString(EpcId, Epclen, onAppend)
    return if (str.validationRfidRule(rule)) str ?: "" else ""
}
/**
 *
 * 验证rfid
 *
 * @param rfidRegex
 * @return true表示符合当前规则
 */
fun String?.validationRfidRule(rfidRegex: String): Boolean {
    // Spaces are stripped before matching, so spaced hex output is tested in its compact form.
    return if (this.isNullOrEmpty()) false else this.replace(" ".toRegex(), "").matches(rfidRegex.toRegex())
}
/**
 * 解析规则
 */
var rfidRule: String = "^((1[1-2]11)[A-Z0-9]{8}\$|(86)[A-F0-9]{10}|(CC)[A-F0-9]{10}\$)"
