/*
 * Shows a single placeholder image whose resource id comes from the fragment arguments, and lets
 * the host swap it later through a NoDataTypeEnum. The id read from the arguments is applied in
 * onViewCreated and recorded, so later swaps can skip redrawing when the id is unchanged.
 */
package com.meltenex.basemodule.view.nodata

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.facade.annotation.Route
import com.meltenex.basemodule.R
import com.meltenex.basemodule.constants.NoDataTypeEnum

import kotlinx.android.synthetic.main.bm_f_no_data.view.*

@Route(path = "/bm/NoDataFragment")
class NoDataFragment : Fragment() {

    // 图片资源id
    private val mImageResourceId: Int by lazy {
        // A missing "imageResourceId" key falls back to the NULL type's image, and only a null
        // arguments bundle throws. Because the delegate is lazy, that happens on first read in
        // onViewCreated, not at construction.
        arguments?.getInt(
            "imageResourceId",
            NoDataTypeEnum.NULL.imageResourceId
        ) ?: throw IllegalArgumentException("NoDataFragment传入参数错误请检查")
    }

    // 当前显示的图片资源id
    private var mShownImageResourceId: Int? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.bm_f_no_data, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.mIv.setImageResource(mImageResourceId)
        mShownImageResourceId = mImageResourceId
    }

    // Compares against the id currently shown. Needs the view to exist, or view!! throws.
    fun setImageResource(typeEnum: NoDataTypeEnum) {
        val imageResourceId = typeEnum.imageResourceId
        // Before onViewCreated has recorded anything, the shown id is null, so the argument id
        // stands in for it.
        if ((mShownImageResourceId ?: mImageResourceId) != imageResourceId) {
            view!!.mIv.setImageResource(imageResourceId)
            mShownImageResourceId = imageResourceId
        }
    }
}
