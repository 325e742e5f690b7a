/*
 * Builds a horizontal row holding a styled label, followed by a "*" marker when the layout asks
 * for one. Both values come from the RowInputView XML attributes, which are read once in init.
 */
package com.meltenex.basemodule.view.tableinput

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.meltenex.basemodule.R

class RowInputView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null) : LinearLayout(context, attr) {
    private val label= TextView(context, null, 0, R.style.activity_follow_up_label_item_text)
    private var star: View? = null

    init {
        context.obtainStyledAttributes(attr, R.styleable.RowInputView, 0, 0).apply {
            var strText = ""
            // This local shadows the star field, which is why the marker view is assigned through
            // this@RowInputView.
            var star:Boolean= false
            // Only attributes actually set in XML are visited, so unset ones keep the empty text
            // and false defaults.
            repeat(indexCount) {
                val attr = getIndex(it)
                when (attr) {
                    R.styleable.RowInputView_yelo_text -> strText = getString(attr) ?: ""
                    R.styleable.RowInputView_yelo_showstar -> star = getBoolean(attr, star)
                }
            }
            recycle()

            orientation = HORIZONTAL
            label.text = strText
            addView(label)
            if (star) {
                this@RowInputView.star = TextView(context, null, 0, R.style.label_star).apply {
                    setText("*")
                }
                this@RowInputView.star?.apply {
                    addView(this)
                }
            }
        }
    }
}
