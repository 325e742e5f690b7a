/*
 * Checks every edit against the current limits: a valid text becomes the new fallback and goes to
 * the callback, and an invalid one is replaced by the fallback. setModule or changMaxNumber set
 * the limits. Until then mDot is 0, so only whole numbers are allowed, with no upper bound.
 */
package com.meltenex.basemodule.widget.myedittext.clean

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import com.renmenex.thor.maxnumberet.MaxEditTextView
import java.math.BigDecimal

/**
 * Number field with a clear icon that keeps at most the given decimal places and no value above
 * the maximum: an input that breaks either rule is taken back to the last valid text.
 */
class MaxCleanEditText : CleanEditText {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initEt()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initEt()
    }

    private var mDot = 0
    private var mMax = Double.MAX_VALUE
    private var lastValid = ""
    private var restoring = false
    private var mCall: MaxEditTextView.ICall? = null

    /** changMaxNumber, and each valid text is handed to the callback. */
    fun setModule(dot: Int, max: Double, call: MaxEditTextView.ICall): MaxCleanEditText {
        mCall = call
        changMaxNumber(dot, max)
        return this
    }

    private fun initEt() {
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // setText below runs this watcher again; the flag makes that pass leave lastValid
                // and the callback alone.
                if (restoring) return
                val str = s?.toString() ?: ""
                if (isValid(str)) {
                    lastValid = str
                    mCall?.call(str)
                } else {
                    restoring = true
                    setText(lastValid)
                    setSelection(lastValid.length)
                    restoring = false
                }
            }
        })
    }

    /** Whether the text is an allowed number (empty text is). */
    fun isValid(str: String): Boolean {
        if (str.isEmpty()) return true
        // Digits with at most one dot, and either side of the dot may be empty, so 12, 12. and .5
        // all pass this step.
        if (!Regex("\\d*(\\.\\d*)?").matches(str)) return false
        val dotIndex = str.indexOf('.')
        // Example with mDot 2: 12.345 has 3 digits after the dot and fails. With mDot 0 any dot
        // fails.
        if (dotIndex >= 0 && (mDot == 0 || str.length - dotIndex - 1 > mDot)) return false
        if (str == ".") return false
        // A trailing dot is dropped before parsing, so 5. is compared as 5; with max 100, 100.01
        // fails.
        return BigDecimal(str.trimEnd('.')).toDouble() <= mMax
    }

    /**
     * @param dot decimal places allowed, 0 for whole numbers
     * @param max largest value allowed
     */
    fun changMaxNumber(dot: Int, max: Double) {
        mDot = dot
        mMax = max
        val str = text?.toString() ?: ""
        // Existing text that breaks the new limits is cleared; the watcher then takes the empty
        // text as valid and passes it to the callback.
        if (!isValid(str)) {
            setText("")
        }
    }
}
