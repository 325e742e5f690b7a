/*
 * Bottom-sheet dialog for adding or editing one goods entry: its name, quantity and unit.
 * initBundle copies the incoming model into tempBean, and the name watcher, quantity field and
 * unit picker write only into tempBean. The add and confirm buttons copy tempBean into bean and
 * pass it to the Callback. Add mode keeps the dialog open and resets it, while edit mode hides the
 * add button and dismisses after confirming. Create the dialog through newInstance and register a
 * listener with setCallback.
 */
package com.telvivo.explorepackagingmodule.dialog

import android.graphics.Point
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.renmenex.thor.maxnumberet.MaxEditTextView
import com.telvivo.explorepackagingmodule.R
import com.meltenex.basemodule.constants.GoodUnitEnum
import com.meltenex.basemodule.dialog.DFBase
import com.meltenex.basemodule.dialog.DFKeyValueBottom
import com.meltenex.basemodule.model.KeyValueBean
import com.meltenex.basemodule.model.explore_packing.DemandGoodsItemRequestModel
import com.meltenex.basemodule.utils.CommonUtils
import com.meltenex.basemodule.utils.ToastUtils
import com.meltenex.basemodule.utils.UnitUtils
import com.meltenex.basemodule.utils.kotlin.formatNumber
import com.meltenex.basemodule.utils.kotlin.setNewVisibility
import com.meltenex.basemodule.widget.myedittext.clean.CleanEditText
import com.meltenex.basemodule.widget.myedittext.clean.MaxCleanEditText
import kotlin.jvm.JvmStatic

//添加货物/编辑货物
class DFLogisticsServicesReservationGoodsAddGood : DFBase() {
  companion object {
    @JvmStatic
    fun newInstance(
        type: Int,//1添加  2编辑
        bean: DemandGoodsItemRequestModel?,
        selectGoodUnitEnum: GoodUnitEnum = GoodUnitEnum.PIECES
    ): DFLogisticsServicesReservationGoodsAddGood {
      val dialog = DFLogisticsServicesReservationGoodsAddGood()
      val bundle = Bundle()
      bundle.putInt("type", type)
      // Stores the unit id so a fresh item with no bean starts with the unit the caller passes in.
      bundle.putInt("oldSelectGoodUnit", selectGoodUnitEnum.id)
      // When bean is null nothing is stored, and initBundle then builds an empty model.
      if (bean != null)
        bundle.putParcelable("bean", bean)
      dialog.arguments = bundle
      return dialog
    }

    /**
     * Upper limit for the quantity field, equal to 999,999,999.999.
     */
    const val MAX_NUMBER = 9.99999999999E8
  }

  /**
   * Bundle.getInt returns 0 for a missing key, so this throws only when arguments is null.
   */
  private val type by lazy {
    //1添加  2编辑
    arguments?.getInt("type")
        ?: throw IllegalStateException("请调用提供的newInstance方法")
  }
  private val oldSelectGoodUnitEnum by lazy {
    //没有传入bean时使用上次用户选择的单位
    GoodUnitEnum.valueOfEnum(
        arguments?.getInt(
            "oldSelectGoodUnit"
            , GoodUnitEnum.PIECES.id
        ) ?: GoodUnitEnum.PIECES.id
    )
  }

  /**
   * Its fields are overwritten from tempBean only when add or confirm is clicked, so closing the
   * dialog leaves it unchanged.
   */
  private var bean: DemandGoodsItemRequestModel? = null //最后一次选择的结果
  private var tempBean: DemandGoodsItemRequestModel? = null//数据流

  override fun createView(): Int {
    return R.layout.epm_df_logistics_services_reservation_goods_add_good
  }

  /**
   * Makes the dialog full width, anchored to the bottom, with a bottom-to-top animation.
   */
  override fun initWindow(window: Window) {
    val point = Point()
    window.windowManager.defaultDisplay.getSize(point)
    val attributes = window.attributes
    attributes.width = WindowManager.LayoutParams.MATCH_PARENT
    attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
    attributes.gravity = Gravity.BOTTOM
    attributes.windowAnimations = R.style.anim_bottom_top_250
    window.attributes = attributes
  }

  /**
   * Reapplies the decimal-place limit for tempBean's current unit to the quantity field; needs
   * tempBean set and the view created.
   */
  private fun changMaxEtModel() {
    val number = UnitUtils.getNumberDot(tempBean!!.goodsUnit.toString(), false)
    view!!.findViewById<MaxCleanEditText>(R.id.mNumberEt)
        .changMaxNumber(number, MAX_NUMBER)
  }

  /**
   * 关闭键盘
   */
  private fun closeKeyboard() {
    // Casts the host activity to AppCompatActivity, so the dialog must be shown from one.
    CommonUtils.closeKeyboard(
        activity as AppCompatActivity
        ,
        view!!.findViewById<CleanEditText>(R.id.mNameEt)
        ,
        view!!.findViewById<MaxCleanEditText>(R.id.mNumberEt)
    )
  }

  /**
   * 进入单位选择
   */
  private fun gotoDFKeyValue() {
    val list = ArrayList<KeyValueBean>().apply {
      add(KeyValueBean(GoodUnitEnum.PIECES.id, GoodUnitEnum.PIECES.value))
      add(KeyValueBean(GoodUnitEnum.TON.id, GoodUnitEnum.TON.value))
      add(KeyValueBean(GoodUnitEnum.PIECE.id, GoodUnitEnum.PIECE.value))
    }
    // The callback is attached right after show and runs when a unit row is picked.
    val df = DFKeyValueBottom.newInstance(
        "单位选择",
        list
    )
    df.show(childFragmentManager, "DFKeyValueBottom")
    df.setCallback(
        object : DFKeyValueBottom.Callback {
          /**
           * 点击了某项
           */
          override fun click(bean: KeyValueBean) {
            // The stored quantity is reformatted to the new unit's decimal count, so a value typed
            // under one unit keeps no extra decimals under another.
            tempBean!!.goodsUnit = bean.id
            val number = UnitUtils.getNumberDot(tempBean!!.goodsUnit.toString(), false)
            //按新单位的小数位数重新格式化数量
            tempBean!!.goodsNumber = formatNumber(
                tempBean!!.goodsNumber
                , number
            )

            // A result of "0" is shown as an empty field, which keeps the buttons disabled until a
            // real quantity is typed.
            view!!.findViewById<MaxCleanEditText>(R.id.mNumberEt)
                .setText(if (tempBean!!.goodsNumber == "0") "" else tempBean!!.goodsNumber)
            changMaxEtModel()

            view!!.findViewById<TextView>(R.id.mUnitTv)
                .text = bean.value
            //按钮点亮置暗
            setEnsureBtCanEnable()
          }
        }
    )
  }

  /**
   * 从arguments里接收数据
   */
  private fun initBundle() {
    // Without a bean, a blank model is built that carries only the starting unit.
    val arguments = arguments ?: throw IllegalStateException("请调用提供的newInstance方法")
    bean = arguments.getParcelable("bean") ?: DemandGoodsItemRequestModel(
        goodsUnit = oldSelectGoodUnitEnum.id
    )
    //tempBean 是把实体bean的值赋过给tempBean
    val goodsId = bean!!.goodsId
    val goodsName = bean!!.goodsName
    val goodsNumber = bean!!.goodsNumber
    val goodsUnit = bean!!.goodsUnit
    // A separate instance is built so that typing never touches bean until a button copies the
    // values back.
    tempBean = DemandGoodsItemRequestModel(goodsId, goodsName, goodsNumber, goodsUnit)
  }

  /**
   * 按钮点亮置暗
   */
  private fun setEnsureBtCanEnable() {
    // Both fields must contain non-blank text.
    var enable = view!!.findViewById<CleanEditText>(R.id.mNameEt).text.toString().trim().isNotEmpty()
        && view!!.findViewById<MaxCleanEditText>(R.id.mNumberEt).text.toString().trim().isNotEmpty()
    if (enable) {
      val number = view!!.findViewById<MaxCleanEditText>(R.id.mNumberEt)
          .text.toString().trim()
      // A quantity whose five-place formatting comes out as "0" also disables the buttons, so
      // input such as "0.000" cannot be submitted.
      enable = formatNumber(number, 5, false) != "0"
    }
    // mAddTv is gone in edit mode, so only mEnsureTv is toggled then.
    if (type == 1)
      view!!.findViewById<TextView>(R.id.mAddTv)
          .isEnabled = enable
    view!!.findViewById<TextView>(R.id.mEnsureTv)
        .isEnabled = enable
  }

  /**
   * 更新ui显示
   */
  private fun setNewUiShow() {
    //商品名称
    if (view!!.findViewById<CleanEditText>(R.id.mNameEt).text.toString() != tempBean!!.goodsName) {
      // setText runs only when the text differs, because setText fires the watcher again and
      // resets the cursor while the user is typing.
      view!!.findViewById<CleanEditText>(R.id.mNameEt)
          .setText(tempBean!!.goodsName)
    }
    //商品数量
    if (view!!.findViewById<MaxCleanEditText>(R.id.mNumberEt).text.toString() != tempBean!!.goodsNumber) {
      view!!.findViewById<MaxCleanEditText>(R.id.mNumberEt)
          .setText(tempBean!!.goodsNumber)
    }
    //单位
    view!!.findViewById<TextView>(R.id.mUnitTv)
        .text = GoodUnitEnum.valueOfEnum(tempBean!!.goodsUnit)
        .value
    // Runs after the unit label is set so the quantity field's decimal rule matches the unit
    // shown.
    changMaxEtModel()
  }

  override fun initView(view: View?) {
    // Must run first, since every later step reads tempBean.
    initBundle()

    this.view!!.findViewById<TextView>(R.id.mTitleTv)
        .text = if (type == 1) "添加货物" else "编辑货物"

    // Decimal places allowed for the starting unit, passed to the quantity field below.
    val number = UnitUtils.getNumberDot(tempBean!!.goodsUnit.toString(), false)
    this.view!!.findViewById<CleanEditText>(R.id.mNameEt)
        .addTextChangedListener(object : TextWatcher {
          override fun afterTextChanged(s: Editable?) {
          }

          override fun beforeTextChanged(
            s: CharSequence?
            , start: Int
            , count: Int
            , after: Int
          ) {
          }

          override fun onTextChanged(
            s: CharSequence?
            , start: Int, before: Int, count: Int
          ) {
            // The name is stored untrimmed; only the enable check trims it.
            tempBean!!.goodsName = s.toString()
            //按钮点亮置暗
            setEnsureBtCanEnable()
          }
        })
    this.view!!.findViewById<MaxCleanEditText>(R.id.mNumberEt)
        .setModule(
            number
            , MAX_NUMBER
            , object : MaxEditTextView.ICall {
          override fun call(s: String) {
            // Stores the raw string from the quantity field.
            tempBean!!.goodsNumber = s
            //按钮点亮置暗
            setEnsureBtCanEnable()
          }
        }
        )
    if (type == 2)
      this.view!!.findViewById<TextView>(R.id.mAddTv)
          .setNewVisibility(View.GONE)

    // Runs after the listeners are attached, so setText fires them and tempBean and the button
    // state are synced from the start.
    setNewUiShow()

    this.view!!.findViewById<ImageView>(R.id.mCloseIv)
        .setOnClickListener(
            object : View.OnClickListener {
              override fun onClick(v: View) {
                dismiss()
              }
            }
        )

    this.view!!.findViewById<TextView>(R.id.mUnitTv)
        .setOnClickListener(
            object : View.OnClickListener {
              override fun onClick(v: View) {
                closeKeyboard()
                gotoDFKeyValue()
              }
            }
        )

    this.view!!.findViewById<TextView>(R.id.mAddTv)
        .setOnClickListener(
            object : View.OnClickListener {
              override fun onClick(v: View) {
                closeKeyboard()
                // Guard; tempBean is normally set by initBundle before any click.
                if (tempBean == null) {
                  ToastUtils.showToast("tempBean为null")
                  return
                }
                bean!!.goodsId = tempBean!!.goodsId
                bean!!.goodsName = tempBean!!.goodsName
                bean!!.goodsNumber = tempBean!!.goodsNumber
                bean!!.goodsUnit = tempBean!!.goodsUnit
                // true tells the receiver to expect more items from the same dialog.
                mCallback?.callback(
                    bean!!
                    , true
                )

                //继续添加：保留单位，清空其余数据
                val goodsUnit = bean!!.goodsUnit
                // New instances are created instead of clearing the old ones, because the receiver
                // may keep a reference to the bean just passed.
                bean = DemandGoodsItemRequestModel(goodsUnit = goodsUnit)
                tempBean = DemandGoodsItemRequestModel(goodsUnit = bean!!.goodsUnit)
                // Clears the name and quantity fields while keeping the unit, ready for the next
                // item.
                setNewUiShow()
              }
            }
        )

    this.view!!.findViewById<TextView>(R.id.mEnsureTv)
        .setOnClickListener(
            object : View.OnClickListener {
              override fun onClick(v: View) {
                closeKeyboard()
                if (tempBean == null) {
                  ToastUtils.showToast("tempBean为null")
                  return
                }
                bean!!.goodsId = tempBean!!.goodsId
                bean!!.goodsName = tempBean!!.goodsName
                bean!!.goodsNumber = tempBean!!.goodsNumber
                bean!!.goodsUnit = tempBean!!.goodsUnit
                // false marks a single add or edit, after which the dialog closes.
                mCallback?.callback(
                    bean!!
                    , false
                )

                dismiss()
              }
            }
        )
  }

  //回调设置
  private var mCallback: Callback? = null

  /**
   * The listener is dropped with the view, so it must be set again if the view is recreated.
   */
  override fun onDestroyView() {
    super.onDestroyView()
    mCallback = null
  }

  /**
   * Receives the finished model and whether the user chose to keep adding.
   */
  interface Callback {
    fun callback(
      bean: DemandGoodsItemRequestModel
      , isContinueAdd: Boolean
    )
  }

  fun setCallback(callback: Callback) {
    mCallback = callback
  }
}
