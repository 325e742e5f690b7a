/*
 * This screen receives goods items in the intent extra "list" and shows them in a RecyclerView.
 * The user adds or edits items through a dialog fragment and deletes them through a popup, and
 * confirming returns the list with RESULT_OK. The code keeps every item on one goodsUnit: when an
 * added or edited item brings a different unit, it switches all items to that unit and reformats
 * each number to that unit's scale. The list is handed to the adapter, and each change to it is
 * followed by a matching notify call. Adding stops at five items, and confirming is refused while
 * any item's number formats to "0".
 */
package com.telvivo.explorepackagingmodule.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.jakewharton.rxbinding3.view.clicks
import com.meltenex.basemodule.adapter.newadapter.BaseRecyclerViewAdapter
import com.meltenex.basemodule.adapter.viewholder.BaseViewHolder
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.constants.GoodUnitEnum
import com.meltenex.basemodule.constants.NoDataTypeEnum
import com.meltenex.basemodule.constants.PreferencesConstant
import com.meltenex.basemodule.dialog.DeletePopupWindow
import com.meltenex.basemodule.model.explore_packing.DemandGoodsItemRequestModel
import com.meltenex.basemodule.utils.ToastUtils
import com.meltenex.basemodule.utils.UnitUtils
import com.meltenex.basemodule.utils.kotlin.formatNumber
import com.meltenex.basemodule.utils.kotlin.setNewVisibility
import com.telvivo.explorepackagingmodule.R
import com.telvivo.explorepackagingmodule.contract.LogisticsServicesReservationGoodsContract
import com.telvivo.explorepackagingmodule.dialog.DFLogisticsServicesReservationGoodsAddGood
import com.telvivo.explorepackagingmodule.presenter.LogisticsServicesReservationGoodsPresenter

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

@Route(path = "/epm/LogisticsServicesReservationGoodsActivity")
class LogisticsServicesReservationGoodsActivity :
    BaseActivity<LogisticsServicesReservationGoodsPresenter>(), LogisticsServicesReservationGoodsContract.View {

    /**
     * Read lazily from the intent on first access, then changed in place by add, edit and delete;
     * setNowResult sends it back under the same key.
     */
    private val list by lazy {
        intent.getParcelableArrayListExtra<DemandGoodsItemRequestModel>("list")
    }

    /**
     * Read once; initView shows the hint group when it is true, and tapping mHintBgV stores false
     * so later visits skip the hint.
     */
    private val isFirstIn by lazy {
        PreferencesConstant.getInstance().is_first_into_logistics_services_reservation_goods
    }


    /**
     * Type 1 comes from the add button with a null bean, type 2 from a row's edit button with that
     * row's item. The default unit passed to the dialog is the first item's unit, or PIECES when
     * the list is empty, so a new item starts on the unit already in use.
     */
    private fun gotoDfLogisticsServicesReservationAddGood(
        type: Int,
        bean: DemandGoodsItemRequestModel?
    ) {
        val gue = if (list.isNullOrEmpty()) {
            GoodUnitEnum.PIECES
        } else {
            GoodUnitEnum.valueOfEnum(list[0].goodsUnit)
        }
        val df: DFLogisticsServicesReservationGoodsAddGood =
            DFLogisticsServicesReservationGoodsAddGood.newInstance(type, bean, gue)
        df.show(supportFragmentManager, "DFLogisticsServicesReservationGoodsAddGood")
        df.setCallback(object : DFLogisticsServicesReservationGoodsAddGood.Callback {
            override fun callback(model: DemandGoodsItemRequestModel, isContinueAdd: Boolean) {
                var isNeedChangedAll = false
                var isNeedToEditOldGood = false

                // The first item goes through isNeedToEditOldGood, which leads to
                // notifyItemChanged(0) rather than an insert.
                if (list.isEmpty()) {
                    //添加第一个
                    list.add(model)
                    isNeedToEditOldGood = true
                    isNeedChangedAll = false
                } else {//不为空
                    // A model already in the list, judged by its equals, counts as an edit. The
                    // list keeps its size and the method returns early, skipping the enable check
                    // and the five-item limit below.
                    val isContains = list.contains(model)
                    if (isContains) {
                        val indexOf = list.indexOf(model)
                        if (list.size == 1) {
                            findViewById<RecyclerView>(R.id.mRv).adapter!!.notifyItemChanged(
                                indexOf,
                                "payload"
                            )
                        } else {
                            // All items share one unit, so comparing with any other single item is
                            // enough. For example, with [A in kg, B in kg], editing B to tons
                            // compares against A; the units differ, so every item is converted and
                            // rows 0 to 1 are refreshed.
                            val bean: DemandGoodsItemRequestModel = if (indexOf == 0) {
                                list[1]
                            } else {
                                list[0]
                            }
                            if (bean.goodsUnit == model.goodsUnit) {
                                findViewById<RecyclerView>(R.id.mRv).adapter!!.notifyItemChanged(
                                    indexOf,
                                    "payload"
                                )
                            } else {
                                list.forEach {
                                    it.goodsUnit = model.goodsUnit
                                    val scale =
                                        UnitUtils.getNumberDot(it.goodsUnit.toString(), false)
                                    // Each number is reformatted to the decimal scale that
                                    // UnitUtils gives for the new unit, so older items match the
                                    // precision of the unit they now carry.
                                    it.goodsNumber = it.goodsNumber.formatNumber(scale)
                                }
                                findViewById<RecyclerView>(R.id.mRv).adapter!!.notifyItemRangeChanged(
                                    0,
                                    list.size,
                                    "payload"
                                )
                            }
                        }
                        return
                    } else {
                        // The existing items share list[0]'s unit. If the new item differs, they
                        // are converted first so that the whole list ends on the new item's unit.
                        if (list[0].goodsUnit != model.goodsUnit) {
                            isNeedChangedAll = true
                            list.forEach { model2 ->
                                model2.goodsUnit = model.goodsUnit
                                val scale = UnitUtils.getNumberDot(model2.goodsUnit.toString(), false)
                                model2.goodsNumber = model2.goodsNumber.formatNumber(scale)
                            }
                        }
                        // New items always go to the top, which is why every notify call below
                        // works from position 0.
                        list.add(0, model)
                        isNeedToEditOldGood = false

                    }
                }

                if (isNeedChangedAll) {
                    // The new row is inserted at 0, then the shifted old rows are refreshed with a
                    // payload because their units changed. With two old items the list reaches
                    // size 3, so rows 1 and 2 are refreshed.
                    findViewById<RecyclerView>(R.id.mRv).adapter!!.notifyItemInserted(0)
                    findViewById<RecyclerView>(R.id.mRv).adapter!!.notifyItemRangeChanged(
                        1,
                        list.size - 1,
                        "payload"
                    )
                } else if (isNeedToEditOldGood) {
                    findViewById<RecyclerView>(R.id.mRv).adapter!!.notifyItemChanged(0)

                } else {
                    findViewById<RecyclerView>(R.id.mRv).adapter!!.notifyItemInserted(0)

                }
                setEnsureBtCanEnable()
                // After a "continue adding" save that brings the list to five items, the dialog is
                // closed so no sixth item can be entered.
                if (isContinueAdd && list.size == 5) {
                    if (df.isVisible) {
                        ToastUtils.showToast("当前数据已达最大上限5条！")
                        df.dismiss()
                    }

                }
            }
        })
    }

    private fun initRv() {
        val adapter = object :
            BaseRecyclerViewAdapter<DemandGoodsItemRequestModel>(
                R.layout.epm_item_logistices_services_reservation_good_add_good,
                list,
                NoDataTypeEnum.NO_DATA
            ) {
            // This payload overload only rebinds the name and the number with its unit label. It
            // is used by the "payload" notifications after unit changes and leaves the click
            // listeners set in the full bind untouched.
            override fun convert(
                holder: BaseViewHolder,
                t: DemandGoodsItemRequestModel,
                payloads: MutableList<Any>
            ) {
                holder.setText(R.id.mNameTv, t.goodsName)
                holder.setText(
                    R.id.mNumberTv,
                    (t.goodsNumber + " ") + GoodUnitEnum.valueOfEnum(t.goodsUnit).value
                )

            }

            // The full bind also wires edit and delete to this row's item object, so the handlers
            // act on the item rather than on a stored position.
            override fun convert(
                holder: BaseViewHolder,
                t: DemandGoodsItemRequestModel,
                position: Int
            ) {
                holder.setText(R.id.mNameTv, t.goodsName)
                    .setText(
                        R.id.mNumberTv,
                        (t.goodsNumber + " ") + GoodUnitEnum.valueOfEnum(t.goodsUnit).value
                    )
                    .setOnClickListener(R.id.mEditTv) {
                        gotoDfLogisticsServicesReservationAddGood(2, t)
                    }
                    .setOnClickListener(R.id.mDelTv) {
                        // Deleting is refused at one item, so deletes never empty the list. For
                        // that reason the confirm button state is not re-checked after removal.
                        if (list.size == 1) {
                            ToastUtils.showToast("至少保留一条数据哦！")
                        } else {
                            showDeletePopupWindow(t, holder)
                        }
                    }
            }
        }
        findViewById<RecyclerView>(R.id.mRv).adapter = adapter
    }

    private fun setEnsureBtCanEnable() {
        // Confirm is enabled only when at least one item exists; this runs at start and after each
        // add that does not return early.
        findViewById<TextView>(R.id.mEnsureTv).isEnabled = !list.isNullOrEmpty()
    }

    private fun setNowResult() {
        val intent = Intent()
        // The key matches the one read in the list field, so the caller reads the result the same
        // way it passed the input.
        intent.putParcelableArrayListExtra("list", list)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun showDeletePopupWindow(
        t: DemandGoodsItemRequestModel,
        holder: BaseViewHolder
    ) {
        DeletePopupWindow.create(this@LogisticsServicesReservationGoodsActivity, "删除货物", "确认删除该货物吗？",
            object : DeletePopupWindow.OnSelectListener {
                override fun onConfirm() {
                    list.remove(t)
                    // The holder's adapterPosition is read when the user confirms, so it reflects
                    // any inserts made since the row was bound.
                    findViewById<RecyclerView>(R.id.mRv).adapter!!.notifyItemRangeRemoved(
                        holder.adapterPosition,
                        1
                    )
                }
            }).setDimView(rootView)
            .setNeedReMeasureWH(true)
            .setFocusAndOutsideEnable(true)
            .setDimValue(0.5f)
            .setBackgroundDimEnable(true)
            .apply()
            .showAtLocation(rootView, Gravity.CENTER, 0, 0)

    }


    /**
     * Back closes the screen without calling setResult, so the caller gets Android's default
     * canceled result and the edits are discarded.
     */
    override fun configToolbar(rToolbar: CustomToolbar?) {
        rToolbar?.setTitle("")
            ?.setElevation(0f)
            ?.setOnLeftClickListener {
                finish()
            }
    }

    override fun getContentView(): Int {
        return R.layout.epm_a_logistics_services_reservation_goods
    }

    override fun initEvent() {
        super.initEvent()
        // throttleFirst keeps only the first tap in each one-second window, so a double tap cannot
        // fire twice.
        addDisposable(findViewById<View>(R.id.mHintBgV).clicks().throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
            PreferencesConstant.getInstance().is_first_into_logistics_services_reservation_goods =
                false
            findViewById<Group>(R.id.mHintG).setNewVisibility(View.GONE)
        })

        addDisposable(findViewById<TextView>(R.id.mAddGoodsTv).clicks().throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
            // The add button enforces the same five-item cap as the dialog callback, before the
            // dialog opens.
            if (list.size == 5) {
                ToastUtils.showToast("当前数据已达最大上限5条！")
                return@subscribe
            }
            gotoDfLogisticsServicesReservationAddGood(
                1,
                null
            )
        })

        // The check runs in map on each confirm tap. It returns false at the first item whose
        // trimmed number, formatted to its unit's scale, equals "0"; otherwise it returns true.
        addDisposable(findViewById<TextView>(R.id.mEnsureTv).clicks().throttleFirst(1,TimeUnit.SECONDS).map {
            list.forEach { bean ->
                val scale = UnitUtils.getNumberDot(bean.goodsUnit.toString(), false)
                val value = bean.goodsNumber
                if (value.trim().formatNumber(scale, false) == "0") {
                    return@map false
                }
            }
            return@map true
        }.observeOn(AndroidSchedulers.mainThread()).subscribe {
            if (it) {
                setNowResult()
            } else {
                ToastUtils.showToast("委托物数量不能为0！")
            }
        })

    }

    override fun initView(savedInstanceState: Bundle?) {
        // The presenter is created here, before the views are configured.
        mPresenter = LogisticsServicesReservationGoodsPresenter(this)
        if (isFirstIn) {
            findViewById<Group>(R.id.mHintG).setNewVisibility(
                View.VISIBLE
            )
        }
        // The adapter is bound to the list before the confirm button's enabled state is derived
        // from it.
        initRv()
        setEnsureBtCanEnable()
    }

}
