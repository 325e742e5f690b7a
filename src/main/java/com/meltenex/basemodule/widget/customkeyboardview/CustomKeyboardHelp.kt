/*
 * Adds a keyboard panel inside keyboardParentView and drives one bound AppCompatEditText.
 * mKeyboardTypeEnum chooses between the system keyboard and the custom one. Focus changes and
 * clicks on the field call showKeyboard or hideKeyboard, and taps on the generated keys edit the
 * text at the cursor through onKey. The key rows are rebuilt only when the set that keysFor wants
 * differs from mShownKeys. bind must run before the panel can show anything, since applyType and
 * onKey return early while mEditText is null.
 */
package com.meltenex.basemodule.widget.customkeyboardview

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText

/**
 * In-app keyboard for car numbers: the layout [layoutId] is put into [keyboardParentView] and its
 * [keyboardviewId] container gets rows of keys. The province keyboard types the first character
 * of a plate and then gives way to the number-and-letter keyboard; SYSTEM uses the phone's own
 * keyboard. A tap on [keyboardOtherView] hides the keyboard.
 */
class CustomKeyboardHelp(
    private val activity: Context,
    private val layoutId: Int,
    private val keyboardviewId: Int,
    private val keyboardParentView: View,
    private val keyboardOtherView: View?
) {
    /**
     * Setting the type re-applies it at once to the bound field. Switching to SYSTEM hides the
     * panel, and switching to a custom type shows it if the field has focus.
     */
    @set:JvmName("setKeyboardTypeEnum")
    var mKeyboardTypeEnum: KeyboardTypeEnum = KeyboardTypeEnum.SYSTEM
        set(value) {
            field = value
            applyType()
        }

    /** Shows the key's text above it while pressed. */
    @set:JvmName("setKeyboardIsPreviewEnabled")
    var mKeyboardIsPreviewEnabled: Boolean = false

    // the setters in the call form the Java and Kotlin callers use
    fun setMKeyboardTypeEnum(type: KeyboardTypeEnum) {
        mKeyboardTypeEnum = type
    }

    fun setMKeyboardIsPreviewEnabled(enabled: Boolean) {
        mKeyboardIsPreviewEnabled = enabled
    }

    private var mEditText: AppCompatEditText? = null
    private var mKeyContainer: LinearLayout? = null
    /**
     * Records which key set the container holds now. It is null until the first build, so the
     * first showKeyboard always builds the keys.
     */
    private var mShownKeys: KeyboardTypeEnum? = null

    init {
        // The parent is passed only to get layout params. The panel is added to it explicitly on
        // the next line.
        val keyboard = LayoutInflater.from(activity).inflate(layoutId, keyboardParentView as? ViewGroup, false)
        (keyboardParentView as? ViewGroup)?.addView(keyboard)
        mKeyContainer = keyboard.findViewById(keyboardviewId)
        keyboardOtherView?.setOnClickListener { hideKeyboard() }
        // The panel starts hidden and shows only on focus or a tap while a custom type is set.
        keyboardParentView.visibility = View.GONE
    }

    fun bind(editText: AppCompatEditText) = bind(editText, null)

    fun bind(editText: AppCompatEditText, focusListener: View.OnFocusChangeListener?) {
        mEditText = editText
        editText.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus && isCustom()) showKeyboard() else hideKeyboard()
            focusListener?.onFocusChange(v, hasFocus)
        }
        editText.setOnClickListener {
            // This covers taps on a field that already has focus, where no focus change fires.
            if (isCustom()) showKeyboard()
        }
        applyType()
    }

    private fun isCustom() = mKeyboardTypeEnum != KeyboardTypeEnum.SYSTEM

    private fun applyType() {
        val et = mEditText ?: return
        // Stops the system keyboard from popping up on focus while the custom keyboard is in use.
        et.showSoftInputOnFocus = !isCustom()
        if (!isCustom()) {
            hideKeyboard()
        } else if (et.hasFocus()) {
            showKeyboard()
        }
    }

    fun isShowing() = keyboardParentView.visibility == View.VISIBLE

    fun showKeyboard() {
        val type = keysFor()
        // The key set is rebuilt only when it changes, so showing the panel again reuses the
        // existing key views.
        if (mShownKeys != type) buildKeys(type)
        keyboardParentView.visibility = View.VISIBLE
    }

    fun hideKeyboard() {
        keyboardParentView.visibility = View.GONE
    }

    /** The province keys while the plate is empty, otherwise numbers and letters. */
    private fun keysFor(): KeyboardTypeEnum {
        val empty = mEditText?.text.isNullOrEmpty()
        // With CAR_NUMBER_PROVINCE and an empty field, the province keys show. Once the field has
        // one character, the NUMBER_AND_LETTER keys show. Every other custom type always gets
        // NUMBER_AND_LETTER.
        return if (mKeyboardTypeEnum == KeyboardTypeEnum.CAR_NUMBER_PROVINCE && empty)
            KeyboardTypeEnum.CAR_NUMBER_PROVINCE else KeyboardTypeEnum.NUMBER_AND_LETTER
    }

    private fun buildKeys(type: KeyboardTypeEnum) {
        val container = mKeyContainer ?: return
        container.removeAllViews()
        // Each row string is split on single spaces into keys, and every key gets weight 1 so the
        // row fills the width. A ten-key row gives each key a tenth, while the last province row
        // has one key that stretches across the whole width.
        val rows = if (type == KeyboardTypeEnum.CAR_NUMBER_PROVINCE) PROVINCE_ROWS else LETTER_ROWS
        for (row in rows) {
            val line = LinearLayout(activity)
            line.orientation = LinearLayout.HORIZONTAL
            for (key in row.split(" ")) {
                line.addView(keyView(key), LinearLayout.LayoutParams(0, dp(40), 1f))
            }
            container.addView(line)
        }
        // Both key sets end with a row holding KEY_DELETE and KEY_DONE at half width each.
        val last = LinearLayout(activity)
        last.addView(keyView(KEY_DELETE), LinearLayout.LayoutParams(0, dp(40), 1f))
        last.addView(keyView(KEY_DONE), LinearLayout.LayoutParams(0, dp(40), 1f))
        container.addView(last)
        mShownKeys = type
    }

    private fun keyView(key: String): TextView = TextView(activity).apply {
        text = key
        // The tag holds the key's text, so a key view can be found by its text.
        tag = key
        gravity = Gravity.CENTER
        setTextColor(Color.parseColor("#142048"))
        setBackgroundColor(Color.WHITE)
        setOnClickListener { onKey(key) }
        (layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(2, 2, 2, 2)
    }

    /** Types the key into the bound field, as a tap on it does. */
    fun onKey(key: String) {
        val et = mEditText ?: return
        val editable = et.text ?: return
        // selectionStart is −1 when the field has no cursor, so it is raised to 0 and typing then
        // starts at the beginning.
        val start = et.selectionStart.coerceAtLeast(0)
        when (key) {
            // Deletes the character before the cursor and does nothing at position 0. Only the
            // cursor start is used, so selected text is not replaced.
            KEY_DELETE -> if (start > 0) editable.delete(start - 1, start)
            KEY_DONE -> hideKeyboard()
            else -> editable.insert(start, key)
        }
        // Switches key sets after an edit when emptiness changes. For example, a province key
        // inserts one character and the letter keys appear, while deleting back to empty brings
        // the province keys back.
        if (isShowing() && mShownKeys != keysFor()) buildKeys(keysFor())
    }

    /**
     * Converts dp to pixels and truncates toward zero. For example, 40 at density 2.75 gives 110.
     */
    private fun dp(v: Int) = (v * activity.resources.displayMetrics.density).toInt()

    companion object {
        const val KEY_DELETE = "删除"
        const val KEY_DONE = "完成"
        private val PROVINCE_ROWS = listOf(
            "京 津 沪 渝 冀 豫 云 辽 黑 湘",
            "皖 鲁 新 苏 浙 赣 鄂 桂 甘 晋",
            "蒙 陕 吉 闽 贵 粤 青 藏 川 宁",
            "琼"
        )
        private val LETTER_ROWS = listOf(
            "1 2 3 4 5 6 7 8 9 0",
            "Q W E R T Y U P A S",
            "D F G H J K L Z X C",
            "V B N M"
        )
    }
}
