/*
 * Edit text whose base-class click callback clears the text. It fills in mClick when the object is
 * built, so every constructor gets the clearing behaviour.
 */
package com.meltenex.basemodule.widget.myedittext.clean

import android.content.Context
import android.util.AttributeSet
import com.meltenex.basemodule.widget.myedittext.ShowEndIconEditText

/*
 * 带清除按钮的edittext控件
 */
open class CleanEditText : ShowEndIconEditText {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        setOnclickListener()
    }

    private fun setOnclickListener() {
        // Overwrites any callback the base class set, and passing null to setText empties the
        // field.
        mClick = object : ShowEndIconEditText.OnClickListener {
            override fun click() {
                //点击清空操作
                setText(null)
            }
        }
    }

}
