package com.renmenex.thor.maxnumberet

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import java.math.BigDecimal

/**
 * A number field with a ceiling: setModule fixes how many decimals may be typed and the largest
 * value; a larger entry is cut back to the largest value. Every change of the text is handed to
 * the callback.
 */
class MaxEditTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    fun interface ICall {
        fun call(content: String)
    }

    /** A focus listener: Java overrides onFocusChangeListener, Kotlin passes a lambda (v, hasFocus). */
    abstract class FocusChangeListenerCallback : android.view.View.OnFocusChangeListener {
        abstract fun onFocusChangeListener(v: android.view.View?, hasFocus: Boolean)

        override fun onFocusChange(v: android.view.View?, hasFocus: Boolean) = onFocusChangeListener(v, hasFocus)

        companion object {
            operator fun invoke(call: (android.view.View?, Boolean) -> Unit) = object : FocusChangeListenerCallback() {
                override fun onFocusChangeListener(v: android.view.View?, hasFocus: Boolean) = call(v, hasFocus)
            }
        }
    }

    private var decimals = 0
    private var max: BigDecimal? = null
    private var call: ICall? = null

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                val text = s.toString()
                val limited = limit(text)
                if (limited != text) {
                    s.replace(0, s.length, limited)
                    return
                }
                call?.call(text)
            }
        })
    }

    fun setModule(decimals: Int, max: Number, call: ICall): MaxEditTextView {
        this.call = call
        return changMaxNumber(decimals, max)
    }

    fun changMaxNumber(decimals: Int, max: Number): MaxEditTextView {
        this.decimals = decimals
        this.max = BigDecimal(max.toString())
        inputType = if (decimals > 0) InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        else InputType.TYPE_CLASS_NUMBER
        text?.let { setText(limit(it.toString())) }
        return this
    }

    /** Drops decimals beyond the allowed count and caps the value at max. */
    private fun limit(text: String): String {
        var out = text
        val dot = out.indexOf('.')
        if (dot >= 0) {
            out = if (decimals == 0) out.substring(0, dot) else out.substring(0, minOf(out.length, dot + 1 + decimals))
        }
        val value = out.toBigDecimalOrNull() ?: return out
        val ceiling = max ?: return out
        return if (value > ceiling) ceiling.setScale(decimals, BigDecimal.ROUND_DOWN).toPlainString() else out
    }
}
