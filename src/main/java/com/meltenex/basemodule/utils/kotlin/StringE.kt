/*
 * Collects string helpers: validators for plates, emails, IDs, passwords, codes, phone numbers and
 * RFID values; lenient number parsing; DecimalFormat-based formatting; and builders that split
 * text into TextMoreStyle segments. The span builders share one flow: a public extension creates a
 * list, a private walker cuts the text into runs, and a private adder appends each non-empty run
 * with its color or size. Each validator returns false on null or empty input before any length or
 * regex check.
 */
package com.meltenex.basemodule.utils.kotlin

import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.meltenex.basemodule.common.Logger
import com.meltenex.basemodule.constants.PreferencesConstant
import com.meltenex.basemodule.model.QrCodeInfoModel
import com.meltenex.basemodule.utils.kotlin.bean.TextMoreStyle
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * 添加一个关键字自定义颜色
 *
 * @param key           关键字
 * @param color         颜色
 */
private fun addKeyCharColorSpanType2Array(key: String, color: Int, list: MutableList<TextMoreStyle>) {
    // Empty runs are skipped, so a key at the very start or end of the text adds no empty segment.
    if (key.isNotEmpty()) {
        list.add(TextMoreStyle.builder(key).setTextColor(color).build())
    }
}

/**
 * Flushes the buffered run as one segment with the given text size, then clears the buffer so the
 * next run starts empty; an empty buffer is left untouched.
 */
private fun addZhEnSpanType2Array(
    sb: StringBuilder,
    size: Int,
    list: MutableList<TextMoreStyle>
) {
    val value = sb.toString()
    if (value.isNotEmpty()) {
        list.add(TextMoreStyle.builder(value).setTextSize(size).build())
        sb.setLength(0)
    }
}

/**
 * Builds a pattern with the given number of fraction digits and passes it to the pattern overload:
 * decimal 2 gives "0.##" (trailing zeros dropped), or "0.00" when zeroPadded, and decimal 0 gives
 * "0".
 */
@JvmOverloads
fun formatNumber(
    num: String?,
    decimal: Int,
    zeroPadded: Boolean = false,
    roundingMode: RoundingMode = RoundingMode.FLOOR
): String {
    val builder = StringBuilder()
    builder.append("0")
    for (i in 0 until decimal) {
        if (i == 0) {
            builder.append(".")
        }
        if (zeroPadded) {
            builder.append("0")
        } else {
            builder.append("#")
        }
    }
    return formatNumber(num, builder.toString(), roundingMode)
}

/**
 * 获取包含分区位置信息的二维码对象
 * @param code 二维码
 */
fun geValidationIncludeLocationQrCode(code: String?): QrCodeInfoModel? {
    if (code.isNullOrEmpty()) {
        return null
    }
    var model: QrCodeInfoModel? = null
    // Gson parsing is attempted only when the text holds a quoted qrCode key and is longer than
    // nine characters; a parse failure is swallowed and null is returned, as for empty input.
    if (code.contains("\"qrCode\"") && code.length > 9) {
        try {
            val gson = Gson()
            model = gson.fromJson(code, QrCodeInfoModel::class.java)
        } catch (e: Exception) {

        }
    }
    return model
}

/**
 * 通过关键字切割目标字符串并赋值颜色，递归方法，查找关键字并截取段落，判断关键字在数组中的位置，分别赋值不同颜色
 *
 * @param keyCharStr    关键字
 * @param oriCharStr    原字符串
 * @param keyCharColor  关键字颜色
 * @param valCharColor  值颜色
 */
private fun getKeyOtherCharStr(
    keyCharStr: String,
    oriCharStr: String,
    keyCharColor: Int,
    valCharColor: Int,
    list: MutableList<TextMoreStyle>
) {
    // Each call consumes one piece of the remaining text: text before the first key gets
    // valCharColor, the key gets keyCharColor, and recursion continues on the rest. Example with
    // key "ab" on "xaby": "x" (value color), "ab" (key color), "y" (value color).
    val startIndex: Int = oriCharStr.indexOf(keyCharStr)
    if (startIndex != -1) {
        if (startIndex != 0) {
            val str0: String = oriCharStr.substring(0, startIndex)
            addKeyCharColorSpanType2Array(str0, valCharColor, list)
            val str1: String = oriCharStr.substring(startIndex)
            // The remainder now begins with the key, so the next call takes the zero-index branch.
            getKeyOtherCharStr(keyCharStr, str1, keyCharColor, valCharColor, list)

        } else {
            val endIndex: Int = startIndex + keyCharStr.length
            // startIndex is 0 here, so this slice is exactly the key.
            val str0: String = oriCharStr.substring(startIndex, keyCharStr.length)
            addKeyCharColorSpanType2Array(str0, keyCharColor, list)
            val str1: String = oriCharStr.substring(endIndex)
            getKeyOtherCharStr(keyCharStr, str1, keyCharColor, valCharColor, list)
        }
    } else {
        addKeyCharColorSpanType2Array(oriCharStr, valCharColor, list)
    }
}


/**
 * 获取二维码中有效字符串
 * @param code 二维码
 */
fun getValidationQrCode(code: String?): String? {
    if (!validationQrCode(code)) {
        return null
    }
    // Removes the prefix that validationQrCode checked for; with the default ifNumber false any
    // suffix is kept, e.g. "LY-A12" yields "A12".
    val ifCode = "LY-"
    // validationQrCode already returned false for null, so the assertion holds here.
    val codeStr = code!!
    val length = codeStr.length

    return codeStr.substring(ifCode.length, length)
}

fun String.navigationClass(): Class<*> {
    val postcard = ARouter.getInstance().build(this)
    // completion fills in the postcard's route data for this path, so destination is read only
    // after it runs.
    LogisticsCenter.completion(postcard)
    return postcard.destination
}

/**
 * Null, empty or unparseable text yields 0.0, the last case after logging a warning.
 */
fun parseDouble(values: String?): Double {
    if (values.isNullOrEmpty()) {
        return 0.0
    }
    var double = 0.0
    try {
        double = values.toDouble()
    } catch (e: Exception) {
        Logger.w("123===", "$values-->String转换Int异常=${e.message}")
    }
    return double
}

/**
 * Same contract as parseDouble: "12.5" or "abc" yields 0 with a warning.
 */
fun parseInt(value: String?): Int {
    if (value.isNullOrEmpty()) {
        return 0
    }
    var int = 0
    try {
        int = value.toInt()
    } catch (e: Exception) {
        Logger.w("123===", "$value-->String转换Int异常=${e.message}")
    }
    return int
}

/**
 * show the display text content according to the keyword CHARACTER color that needs attention,
 * which is used to display the text with different colors
 *
 *
 *
 * 根据需要关注的关键字字符颜色显示文本内容，用于显示颜色不同的文本
 */
fun String?.toKeyCharColorSpan(
    keyStr: String,
    keyColor: Int,
    otherColor: Int
): Array<TextMoreStyle> {
    if (this.isNullOrEmpty()) {
        return emptyArray()
    }
    val list: MutableList<TextMoreStyle> = mutableListOf()
    // An empty key would match at index 0 of every remainder and never shorten it, so the whole
    // text becomes one segment in otherColor instead.
    if (keyStr.isEmpty()) {
        list.add(TextMoreStyle.builder(this).setTextColor(otherColor).build())
        return list.toTypedArray()
    }
    getKeyOtherCharStr(keyStr, this, keyColor, otherColor, list)
    return list.toTypedArray()
}


/**
 * the Chinese and English words are segmented, and different value is set for the Chinese and English words
 *
 * 对中英文文字进行分段，中英文文字设置不同值
 */
fun String?.toZhEnSpan(
    zhSize: Int,
    enSize: Int
): Array<TextMoreStyle> {
    if (this.isNullOrEmpty()) {
        return emptyArray()
    }
    // Example: "ab中" yields "ab" with enSize, then "中" with zhSize.
    val list: MutableList<TextMoreStyle> = mutableListOf()
    val sb = StringBuilder()
    // flag is true while the buffered run holds English-class characters; each switch of class
    // flushes the finished run with that run's size.
    var flag = false
    val charArray = this.toCharArray()
    // withIndex destructures as (index, value), so c holds the index and i the character.
    for ((c, i) in charArray.withIndex()) {
        // 英文字母、数字及半角符号归为英文段
        if ("qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM1234567890!@#\$%^&*()-=_+`~[]{}\\|;':\",./<>?".contains(i)) {
            if (flag) {
                sb.append(i)
            } else {
                addZhEnSpanType2Array(sb, zhSize, list)
                sb.append(i)
                flag = true
            }
            // The last character closes the final run, which no later switch would flush.
            if (c == charArray.size - 1) {
                addZhEnSpanType2Array(sb, enSize, list)
            }
        } else {
            if (flag) {
                addZhEnSpanType2Array(sb, enSize, list)
                sb.append(i)
                flag = false
            } else {
                sb.append(i)
            }
            if (c == charArray.size - 1) {
                addZhEnSpanType2Array(sb, zhSize, list)
            }
        }
    }
    return list.toTypedArray()
}

/**
 * 验证 车牌号
 * @param value 需要验证的车牌号
 */
fun validationCardNumber(value: String?): Boolean {
    if (value.isNullOrEmpty()) {
        return false
    }
    // The pattern then needs 7 or 8 characters: one from the listed set, a letter, four or five
    // letters or digits, and one final character.
    if (value.length < 7) {
        return false
    }
    val matsh =
        "^[冀豫云辽黑湘皖鲁苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼渝京津沪新军空海北沈兰济南广成使领]{1}[A-Z]{1}[A-Z0-9]{4,5}[A-Z0-9挂学警港澳]{1}$"
    return Regex(matsh).matches(value)
}

/**
 * 验证 电子邮箱
 * @param value 电子邮箱
 */
fun validationEmail(value: String?): Boolean {
    if (value.isNullOrEmpty()) {
        return false
    }
    // The whole string must fit: a local part starting with a word character, '@', one or more
    // labels each ending in a dot, and a 2 to 14 letter final part.
    val matsh = "\\w[-\\w.+]*@([A-Za-z0-9][-A-Za-z0-9]+\\.)+[A-Za-z]{2,14}"
    return Regex(matsh).matches(value)
}

/**
 * 身份证验证（18位）
 * @param value 身份证
 */
fun validationIDNumber(value: String?): Boolean {
    if (value.isNullOrEmpty()) {
        return false
    }
    // Whole-string match of 17 digits plus one final check character, so only 18-character input
    // passes.
    val matsh = "\\d{17}[\\d|x|X]"
    return Regex(matsh).matches(value)
}

/**
 * 验证 图形验证码
 * @param value 需要验证的图形验证码
 */
fun validationImageCode(value: String?): Boolean {
    if (value.isNullOrEmpty()) {
        return false
    }
    // Only the length is checked, not the content.
    return value.length == 4
}

/**
 * 验证 短信验证码
 * @param value 需要验证的短信验证码
 */
fun validationMsgCode(value: String?): Boolean= !value.isNullOrEmpty() && value.length == 6

/**
 * 验证 密码
 * @param value  需要验证的密码
 */
fun validationPassword(value: String?): Boolean {
    // The 10 to 16 length gate runs first and also rejects null, so the assertion below holds.
    if (!validationPasswordLength(value)) {
        return false
    }
    // Each negative lookahead rejects a password made only of one listed character mix, e.g.
    // "abcdefghij" fails as letters only and "abcdefgh12" as lowercase plus digits; the final
    // class limits which characters are allowed at all.
    val regex =
        "^(?![a-zA-Z]+\$)(?![A-Z0-9]+\$)(?![A-Z_]+\$)(?![a-z0-9]+\$)(?![a-z!#\\\$\\()\\*\\+\\-<=>\\?_\\{}\\~]+\$)(?![0-9!#\\\$\\()\\*\\+\\-<=>\\?_\\{}\\~]+\$)[a-zA-Z0-9!#\\\$\\()\\*\\+\\-<=>\\?_\\{}\\~]{10,16}\$"
    return Regex(regex).matches(value!!)
}

/**
 * 验证 密码长度
 * @param value  需要验证的密码
 */
fun validationPasswordLength(value: String?): Boolean=  !value.isNullOrEmpty() && (value.length in 10..16)

/**
 * 验证手机号码（单个）
 * @param value 手机号码
 * @return 正确返回true，错误返回false
 */
fun validationPhoneNumber(value: String?): Boolean {
    if (value.isNullOrEmpty()) {
        return false
    }
   // Eleven digits beginning with 1, matched against the whole string.
   val regex = "1\\d{10}"
    return Regex(regex).matches(value)
}


/**
 * 验证 二维码前缀
 * @param value 二维码
 * @param ifNumber 判断的值
 */
@JvmOverloads
fun validationQrCode(value: String?,ifNumber:Boolean = false): Boolean {
    if (value.isNullOrEmpty()) {
        return false
    }

    // The length check makes bare "LY-" fail; with ifNumber the suffix must be digits only, so
    // "LY-12" passes and "LY-1a" fails.
    if (value.startsWith("LY-") && value.length > 3) {
        if (ifNumber){
            val regex = "LY-\\d*"

            return Regex(regex).matches(value)
        }else {
            return true
        }
    }

    return false

}

/**
 * 验证RFID是否符合配置的规则
 * @param value 需要验证的RFID
 */
fun validationRfidRule(value: String?): Boolean {
    if (value.isNullOrEmpty()) {
        return false
    }
    // Spaces are removed first, so "AB 12" is tested as "AB12" against the regex read from
    // preferences on each call.
    val rule = value.replace(" ".toRegex(), "")
    val role = PreferencesConstant.getInstance().rfid_regex
    return Regex(role).matches(rule)
}


/**
 * 验证 企业名称
 * @param value     需要验证的企业名称
 */
fun verificationCompanyName(value: String?):Boolean =  !value.isNullOrEmpty() && value.length <= 100


/**
 * 验证 法定代表人
 * @param value     需要验证的法定代表人
 */
fun verificationLegalPerson(value: String?):Boolean = !value.isNullOrEmpty() && value.length <= 64



/**
 * 验证 统一社会信用代码
 * @param value     需要验证的统一社会信用代码
 */
fun verificationTaxId(value: String?): Boolean {
    if (value.isNullOrEmpty()) {
        return false
    }
    val matsh = "^[a-zA-z\\d]{1,100}\$"
    return Regex(matsh).matches(value)
}


/**
 * 保留几位小数
 * @param mumber 需要格式化的字符串
 * @param formatStr 格式化的格式
 * @return 格式化的数(字符串形式)
 */
@JvmOverloads
fun formatNumber(
    mumber: String?,
    formatStr: String = "#,##0.####",
    roundingMode: RoundingMode = RoundingMode.FLOOR
): String {
    // The format is set up before the empty check so empty or unparseable input still renders zero
    // in the same pattern, e.g. "0" for "0.##".
    val format = DecimalFormat(formatStr)
    format.roundingMode = roundingMode

    if (mumber.isNullOrEmpty()) {
        return format.format(0)
    }

    var value: Double

    try {
        value = mumber.toDouble()
    } catch (e: Exception) {
        return format.format(0)
    }

    // With the default pattern and FLOOR, "1234.56789" gives "1,234.5678"; grouping and decimal
    // symbols follow the default locale.
    return format.format(value)
}
