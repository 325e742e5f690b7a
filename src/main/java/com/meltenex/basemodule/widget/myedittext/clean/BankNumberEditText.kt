/*
 * Reformats the text after every edit: the watcher strips the spaces, regroups the digits into
 * blocks of four and writes the result back with the cursor at the end. A flag keeps that write
 * from being formatted a second time, and getString undoes the grouping.
 */
package com.meltenex.basemodule.widget.myedittext.clean

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet

/**
 * Bank account number field: digits only, shown in groups of four; getString() gives the digits
 * without the spaces.
 */
class BankNumberEditText : CleanEditText {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initEt()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initEt()
    }

    /**
     * True only while the watcher writes the grouped text, because setText calls afterTextChanged
     * again.
     */
    private var formatting = false

    private fun initEt() {
        inputType = InputType.TYPE_CLASS_NUMBER
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (formatting || s == null) return
                // Example: typing 12345 gives 1234 5, which differs from the text, so it is
                // written back; the next pass finds it already grouped and does nothing.
                val formatted = group(s.toString().replace(" ", ""))
                if (formatted != s.toString()) {
                    formatting = true
                    setText(formatted)
                    setSelection(formatted.length)
                    formatting = false
                }
            }
        })
    }

    private fun group(digits: String): String = digits.chunked(4).joinToString(" ")

    fun getString(): String = text.toString().replace(" ", "")
}
