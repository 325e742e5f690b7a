/*
 * A yes/no choice built as a RadioGroup of two styled radio buttons, whose labels and initial
 * choice come from XML attributes. Clicks on either button are reported through onYesOrNowCall as
 * true or false, and yesOrNo reads the current state, giving null when neither is checked.
 * Assigning the callback runs it at once with that state, so listeners start in sync, while
 * setCheck changes the state without calling it.
 */
package com.meltenex.basemodule.view.tableinput

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import com.meltenex.basemodule.R
import com.meltenex.basemodule.utils.DimenUtil

class YesOrNowView @JvmOverloads constructor(context: Context?, attr: AttributeSet? = null) : RadioGroup(context, attr) {
    //是为true 否为false 都未选中为null
    private val yes = RadioButton(context, null, 0, R.style.activity_follow_up_label_item_text)
    private val no = RadioButton(context, null, 0, R.style.activity_follow_up_label_item_text)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.END
        var strYes = "是"
        var strNo = "否"
        // -1 matches neither case in setCheck, so without a yelo_default both buttons start
        // unchecked.
        var default = -1

        context?.obtainStyledAttributes(attr, R.styleable.YesOrNowView, 0, 0)?.apply {
            repeat(indexCount) {
                val attr = getIndex(it)
                when (attr) {
                    R.styleable.YesOrNowView_yelo_text_yes -> strYes = getString(attr) ?: strYes
                    R.styleable.YesOrNowView_yelo_text_no -> strNo = getString(attr) ?: strNo
                    R.styleable.YesOrNowView_yelo_default -> default = getInt(attr, default)
                }
            }
            recycle()
        }

        yes.apply {
            setButtonDrawable(R.drawable.selector_ic_select)
            setPadding(DimenUtil.dp2px(context, 4f), 0, 0, 0)
            setClickable(true)
            text = strYes
            // Added as direct children of the group, so checking one unchecks the other.
            addView(yes, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
        no.apply {
            setButtonDrawable(R.drawable.selector_ic_select)
            setPadding(DimenUtil.dp2px(context, 4f), 0, 0, 0)
            text = strNo
            setClickable(true)
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // Only the second button gets a start margin, leaving an 18dp gap between the pair.
            params.marginStart = DimenUtil.dp2px(context, 18f)
            addView(no, params)
        }
        val listener = object : OnClickListener {
            override fun onClick(view: View?) {
                when (view) {
                    yes -> onYesOrNowCall?.invoke(true)
                    no -> onYesOrNowCall?.invoke(false)
                    else -> onYesOrNowCall?.invoke(null)
                }
            }
        }
        // The listener fires on clicks only, and it reads onYesOrNowCall at click time, so a
        // callback assigned later is still used.
        yes.setOnClickListener(listener)
        no.setOnClickListener(listener)
        // Runs before any callback can be assigned, so the initial choice is never reported here;
        // the setter reports it instead.
        setCheck(default)

    }

    /**
     * 0 -> 选中是
     * 1 -> 选中否
     * else -> 不处理
     */
    fun setCheck(i: Int) {
        when (i) {
            0 -> yes.isChecked = true
            1 -> no.isChecked = true
            else -> {
            }
        }
    }

    /**
     * yes.isChecked -> true
     * no.isChecked -> false
     * else -> null
     */
    fun yesOrNo(): Boolean? {
        return if (yes.isChecked) {
            true
        } else if (no.isChecked) {
            false
        } else {
            null
        }

    }

    var onYesOrNowCall: ((Boolean?) -> Unit)? = null
        set(value) {
            field = value
            value?.invoke(yesOrNo())
        }
}
