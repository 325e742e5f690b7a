/*
 * Keeps an EditText holding hexadecimal text laid out as two-character groups separated by single
 * spaces, with letters forced to upper case. A single TextWatcher snapshots the text before each
 * edit, then in onTextChanged either restores that snapshot when non-hex characters appear or
 * rebuilds the spaced, uppercased string and moves the cursor. The watcher removes itself around
 * every rewrite so its own replace does not call it again. After every path it forwards the
 * current text, spaces included, to an optional EtTextWatcher, and getString returns the same
 * value with the spaces removed.
 */
package com.meltenex.basemodule.widget.myedittext.clean

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import java.util.Locale

/**
 * 带空格的编辑框
 *
 * 步骤1 beforeTextChanged 保存原来的数据到全局builder
 *
 * 步骤2 onTextChanged 数据处理
 * 判断输入的是字母还是数字(十六进制码)
 * text的输入范围 0 -9 A - F a - f
 * 把光标移动到位置修复空格和大写, 再替换值
 *
 * 输入规则: EditText支持输入, 两个字节加一个空格, 所以每次输入截(第 index % 3 个位置的字节) 再插入空格
 */
class TaryCodeEditText : CleanEditText {

    /**
     * Single-space separator, used both to strip groups back to raw hex and to join two-character
     * groups.
     */
    internal val inputRule = " "

    /**
     * Optional outside listener, notified after every handled change.
     */
    private var mEtTextWatcher: EtTextWatcher? = null

    private fun initEt() {
        val builder = StringBuilder()
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                // Snapshot of the text before the edit, used to roll back an edit that adds a
                // non-hex character.
                builder.clear()
                builder.append(s.toString())
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int, //替换掉多少位置
                count: Int //增加了多少位置
            ) {
                if (s == null) return
                // Clearing the field still notifies the listener, but no formatting is done.
                if (s.toString().isEmpty()) {
                    callback()
                    return
                }
                // The spaces are only layout, so they are stripped before validating and
                // regrouping.
                var realStr = s.toString().replace(inputRule, "")
                if (!realStr.matches("[\\dA-Fa-f]+".toRegex())) {
                    // Rolls back to the snapshot with the listener detached, then puts the cursor
                    // at the end, which drops the rejected characters.
                    removeTextChangedListener(this)
                    text?.let { it.replace(0, it.length, builder.toString()) }
                    setSelection(builder.toString().length)
                    addTextChangedListener(this)
                    callback()
                    return
                }
                // True when the edit ended before the end of the text, that is, a mid-string
                // insert or delete that shifts every later group.
                val needAddSpace =
                    start + count < s.length //不是插在最后

                //要不要大小写切换
                val needChangeCase = realStr.matches("^.*[a-f]+.*\$".toRegex())

                if (needChangeCase) {
                    realStr = realStr.uppercase(Locale.CHINA)
                }

                // Regroups an edit at the end only when the length reaches a multiple of three
                // (typing C after "AB" gives "ABC", which becomes "AB C"). It also regroups
                // whenever a leading, trailing or repeated space appears.
                val needCheckSpace = !(needAddSpace || s.isEmpty() ||
                                       s.length % 3 != 0) || s.toString()
                    .startsWith(inputRule)
                                       || s.toString().endsWith(inputRule)
                                       || s.toString().contains(" {2,}".toRegex())

                if (needAddSpace || needCheckSpace) {
                    val resultEtStr =
                        getAddSpaceEditTextStrSb(realStr)
                    removeTextChangedListener(this)
                    text?.let { it.replace(0, it.length, resultEtStr.toString()) }
                    if (!needAddSpace) {
                        //到达末尾
                        setSelection(text.length)
                    } else {
                        // When characters were removed, the cursor stays at the edit start,
                        // clamped to the new text bounds.
                        if (before > count) {
                            //删除
                            if (start < 0) {
                                setSelection(0)
                            } else if (start > text.length) {
                                setSelection(text.length)
                            } else {
                                setSelection(start)
                            }
                        } else {
                            //增加
                            if ((start - before + count) % 3 == 0) {
                                //增加一个,不考虑是否是增加多个(可能是选中了一个三位数改4)
                                //修复时因为多了空格,所以并不是直接加一
                                //继续判断越界
                                val setIndex = start - before + count + 1
                                // An insert that lands on a group boundary skips the new space.
                                // For example, typing E at index 2 of "AB CD" gives "AB EC D";
                                // 2-0+1=3 is divisible by 3, so the cursor goes to 4, right after
                                // E.
                                if (setIndex >= text.length) {
                                    setSelection(text.length)
                                } else {
                                    setSelection(setIndex)
                                }
                            } else {
                                setSelection(start - before + count)
                            }
                        }
                    }
                    addTextChangedListener(this)
                } else if (needChangeCase) {
                    // Reached when only lowercase letters need changing; the text is rewritten in
                    // upper case and the cursor moves to the end.
                    val resultEtStr =
                        getAddSpaceEditTextStrSb(realStr)
                    removeTextChangedListener(this)
                    text?.let { it.replace(0, it.length, resultEtStr.toString()) }
                    setSelection(text.length)
                    addTextChangedListener(this)
                }
                callback()
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    /**
     * Passes the displayed text, spaces included.
     */
    private fun callback() {
        mEtTextWatcher?.onTextChanged(text.toString())
    }

    /**
     * Delegates to the two-argument constructor, so initEt runs once for every constructor.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        initEt()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initEt()
    }

    /**
     * 获取传过来的带空格的格式
     */
    private fun getAddSpaceEditTextStrSb(getEditTextStrSt: String): StringBuilder {
        // Splits into pairs and puts a space between them but not after the last one. For example,
        // "ABCDE" becomes "AB CD E", and empty input gives an empty builder.
        val sb = StringBuilder()
        //每次截取两个字符(第i+1 - i+2个位置)
        for (i in 0 .. getEditTextStrSt.length - 1 step 2) {
            if (i + 2 <= getEditTextStrSt.length) {
                sb.append(getEditTextStrSt.substring(i, i + 2))
            } else {
                sb.append(getEditTextStrSt.substring(i, getEditTextStrSt.length))
            }
            //不在最末尾才插入空格
            if (getEditTextStrSt.length - 1 == i ||
                getEditTextStrSt.length - 2 == i
            ) break
            sb.append(inputRule)
        }
        return sb
    }

    /**
     * 获取16进制码
     */
    fun getString(): String {
        // The raw hex value without separators.
        return text.toString().replace(inputRule, "")
    }

    fun setTextChangedListener(textWatcher: EtTextWatcher) {
        mEtTextWatcher = textWatcher
    }

    interface EtTextWatcher {
        fun onTextChanged(str: String)
    }
}
