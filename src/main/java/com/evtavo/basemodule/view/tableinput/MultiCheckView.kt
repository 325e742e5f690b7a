/*
 * Builds a horizontal, end-aligned radio group whose buttons come from a comma-separated XML text
 * attribute, with an optional default checked index. Each label becomes a styled RadioButton added
 * in order, so a child's index equals its label's position. Selection changes are reported as that
 * index through onYesOrNowCall, which also receives the current index as soon as it is assigned.
 */
package com.evtavo.basemodule.view.tableinput

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.view.children
import com.meltenex.basemodule.R
import com.meltenex.basemodule.utils.DimenUtil

class MultiCheckView @JvmOverloads constructor(context: Context?, attrs:AttributeSet?) : RadioGroup(context, attrs) {
    init {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.END
        val checkArr = ArrayList<String>()
        var hasCheck = -1
        // Attributes are read by index, so only those set in XML are visited; a text value of
        // "a,b,c" yields three buttons, while an empty value still yields one button with empty
        // text.
        context?.obtainStyledAttributes(attrs, R.styleable.MultiCheckView, 0, 0)?.apply {
            for (i in 0 until indexCount) {
                val attr = getIndex(i)
                if (attr == R.styleable.MultiCheckView_yelo_text_arr) {
                    (getString(attr) ?: "").split(",").let { checkArr.addAll(it) }
                }else if (attr == R.styleable.MultiCheckView_yelo_check_default) {
                    hasCheck = getInt(attr, hasCheck)
                }
            }
            recycle()
        }
        checkArr.forEach {
            createRadio().apply{
                setButtonDrawable(R.drawable.selector_ic_select)
                setPadding(DimenUtil.dp2px(context, 4F), 0, 0, 0)
                isClickable = true
                text = it
            }.let {
                addView(it, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply{
                    marginStart = DimenUtil.dp2px(context, 18F)
                })
            }
        }
        // The default check in the next step runs before any callback can be assigned, so the
        // setter of onYesOrNowCall delivers that initial state instead.
        setOnCheckedChangeListener { _, _ ->
            onYesOrNowCall?.invoke(nowCheckPosition())
        }
        setCheck(hasCheck)
    }


    private fun createRadio():RadioButton{
        return RadioButton(context, null, 0, R.style.activity_follow_up_label_item_text)
    }

    /**
     * 返回当前选中项的下标，没有选中项时返回 null
     */
    fun nowCheckPosition():Int?{
        // Returns the index of the first checked child; since only RadioButtons are added, that is
        // the label's position, for example 1 when the second label is checked.
        return children.filter { it is RadioButton && it.isChecked }.firstOrNull()?.let {
            indexOfChild(it)
        }
    }

    @Deprecated("maybe deprecated")
    fun setCheck(position: Int) {
        // The upper bound includes the last index: with 3 buttons, positions 0 to 2 check a
        // button.
        if (position <= childCount - 1 && position >= 0) {
            getChildAt(position)?.apply {
                if (this is RadioButton) {
                    isChecked = true
                }
            }
        }else{
            // Any position outside that range, such as the default -1, unchecks every RadioButton
            // instead of keeping the current one.
            children.forEach {
                if (it is RadioButton) {
                    it.isChecked = false
                }
            }
        }
    }
    fun setCheck2(position: Int) {
        // Like setCheck, the last index is accepted: with 3 buttons, positions 0 to 2 check a
        // button.
        if (position <= childCount - 1 && position >= 0) {
            getChildAt(position)?.apply {
                if (this is RadioButton) {
                    isChecked = true
                }
            }
        }else{
            children.forEach {
                if (it is RadioButton) {
                    it.isChecked = false
                }
            }
        }
    }

    var onYesOrNowCall:((Int?)->Unit)?=null
    set(value) {
        field = value
        value?.invoke(nowCheckPosition())
    }
}
