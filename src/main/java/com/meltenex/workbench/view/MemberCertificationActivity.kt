/*
 * Runs a two-step member certification screen. Step one collects an invitation code, goods source
 * types, email and customer level. These are prefilled from the logged-in user and from presenter
 * callbacks such as companyLevelSuccess and inviteCodeInfoSuccess, and the confirm button
 * validates them before switching to step two. Step two asks the presenter for the agreement PDF,
 * which comes back through showPdf into the PDF view, and shows clickable agreement links plus an
 * accept toggle. Confirming asks for the administrator account, and refreshUI then opens the
 * signature popup with the collected fields; completing that popup launches the result screen.
 */
package com.meltenex.workbench.view

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.Gravity
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.android.arouter.facade.annotation.Route
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.jakewharton.rxbinding3.view.clicks
import com.shockwave.pdfium.PdfDocument
import com.meltenex.basemodule.BaseApplication
import com.meltenex.basemodule.base.BaseActivity
import com.meltenex.basemodule.base.CustomToolbar
import com.meltenex.basemodule.common.Logger
import com.meltenex.basemodule.constants.MemberAuthResultEnum
import com.meltenex.basemodule.dialog.CustomerLevelPopupWindow
import com.meltenex.basemodule.dialog.MemberCompanyPopupWindow
import com.meltenex.basemodule.dialog.SignatureChecksPopupWindow
import com.meltenex.basemodule.model.ChooseTypeModel
import com.meltenex.basemodule.model.CompanyLevelDto
import com.meltenex.basemodule.model.InviteCodeInfo
import com.meltenex.basemodule.model.login_model.UserInfo
import com.meltenex.basemodule.model.mine_model.MineAdminInfoModel
import com.meltenex.basemodule.utils.ToastUtils
import com.meltenex.basemodule.utils.UserManagerUtils
import com.meltenex.basemodule.utils.kotlin.setNewVisibility
import com.meltenex.basemodule.utils.kotlin.validationEmail
import com.meltenex.workbench.R
import com.meltenex.workbench.contract.MemberCertificationContract
import com.meltenex.workbench.presenter.MemberCertificationPresenter

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.mm_a_member_certification.*

import java.io.File
import java.util.concurrent.TimeUnit

@Route(path = "/mm/MemberCertificationActivity")
class MemberCertificationActivity : BaseActivity<MemberCertificationPresenter>(), MemberCertificationContract.View {
    /**
     * Current PDF page, updated on every page change and reused as defaultPage, so reloading a
     * document reopens at the last page viewed rather than at page 0.
     */
    private var pageNumber = 0
    private val TAG = PdfDemoActivity::class.java.simpleName
    /**
     * Comma-joined codes of the selected goods source types, for example "1,5". Step one checks it
     * for emptiness, and it is sent to getPdf and the signature popup. It is rebuilt whenever the
     * selection changes.
     */
    var goodsSourceType = ""
    /**
     * Selected goods source entries, seeded from the user's goodsSourceType and replaced by the
     * company popup's result.
     */
    var chooseGoodsSourceType = arrayListOf<ChooseTypeModel>()
    /**
     * Starts empty and is filled by companyLevelSuccess. Step one refuses to continue while it is
     * still empty, so the flow cannot proceed until the level request has answered.
     */
    var chooseCustomerLevel = ""
    /**
     * Member id of the inviting company, set by inviteCodeInfoSuccess and reset to empty whenever
     * the code is not a complete match.
     */
    var memberId = ""
    /**
     * Read once when the activity is constructed; the prefilled invitation code, goods sources and
     * email all come from this snapshot.
     */
    var user: UserInfo = BaseApplication.getInstance().userManager.user
    private val SAMPLE_FILE = "member_certification.pdf"


    override fun getContentView() = R.layout.mm_a_member_certification

    override fun configToolbar(toolbar: CustomToolbar?) {
        toolbar?.let {
            it.title = "会员认证"
            it.elevation = 0f
            it.setOnLeftClickListener {
                onBackPressed()
            }
        }
    }

    companion object {
        @JvmStatic
        fun startActivity(activity: AppCompatActivity) {
            activity.startActivity(Intent(activity, MemberCertificationActivity::class.java))
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The presenter must exist before initOneView, because the text watcher and click handlers
        // call it.
        mPresenter = MemberCertificationPresenter(this)

        // Asynchronous request; its answer arrives in companyLevelSuccess.
        mPresenter.getCompanyLevel(BaseApplication.getInstance().userManager.user.customerCompanyId)

        initOneView()
    }

    /**
     * Called with null locally by the text watcher and with the lookup result by the presenter.
     * Null hides the company name and clears memberId, so the signature popup then receives an
     * empty member id.
     */
    override fun inviteCodeInfoSuccess(info: InviteCodeInfo?) {
        if (null == info) {
            tv_companyName.text = ""
            memberId = ""
            tv_companyName.setNewVisibility(View.GONE)
        } else {
            tv_companyName.setNewVisibility(View.VISIBLE)
            memberId = info.ttrayCustomerCompanyMemberId
            tv_companyName.text = info.customerCompanyName
        }
    }

    /**
     * Stores the level as text for step one's check and for the signature popup, and shows it in
     * the level field.
     */
    override fun companyLevelSuccess(model: CompanyLevelDto) {
        chooseCustomerLevel = model.companyLevel.toString()
        et_customerLevel.setText(model.companyLevel)
    }


    /**
     * Wires step one. Order matters: the watcher is attached before the saved invitation code is
     * set, so a prefilled 6-character code immediately triggers a company lookup.
     */
    private fun initOneView() {
        et_invitatedCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                Logger.i(TAG, "s=$s")
                // Anything but a complete 6-character code clears the company info; a complete
                // one looks up the inviting company
                if (s == null || s.length != 6) {
                    inviteCodeInfoSuccess(null)
                } else {
                    mPresenter.getCustomerMemberByInvitationCode(s.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        addDisposable(ll_choose_customerLevel.clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                })

        // Each of these click streams lets through at most one tap per second, so a quick double
        // tap cannot open two popups or fire two requests.
        addDisposable(ll_choose_from.clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    hideSoftKeyboard()
                    showMemberCompanyWindow()
                })

        // Each stored code becomes a ChooseTypeModel with its label. For codes "1" and "5", the
        // field shows both labels joined by a comma, and goodsSourceType below becomes "1,5".
        val type = user.goodsSourceType

        // Clearing first keeps the list from growing if this setup runs again.
        chooseGoodsSourceType.clear()

        et_invitatedCode.setText(user.invitationCode)
        if (type?.isNotEmpty() == true) {
            type.forEach {
                chooseGoodsSourceType.add(ChooseTypeModel(it, getGoodsSourceTypeTxt(it)))
            }
            val names = chooseGoodsSourceType.joinToString(",") {
                it.name.toString()
            }

            et_from.setText(names)
        }

        // With no stored types this yields an empty string, which step one treats as nothing
        // selected.
        goodsSourceType = chooseGoodsSourceType.joinToString(",") {
            it.type.toString()
        }




        et_email.setText(user.receivingMailbox)

        // Checks run in order and stop at the first failure: goods source, then email format via
        // validationEmail, then customer level. Step two starts only when all three pass.
        addDisposable(step_one_ensure_tv.clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (goodsSourceType.isEmpty()) {
                        ToastUtils.showToast("请选择货物来源！")
                    } else if (!et_email.text.toString().validationEmail()) {
                        ToastUtils.showToast("请输入正确的邮箱号！")
                    } else if (chooseCustomerLevel.isEmpty()) {
                        ToastUtils.showToast("客户级别不能为空，请返回重试！")
                    } else {
                        initTwoView()
                    }

                })
    }

    /**
     * Maps codes "1" to "8" to display labels. Any other code, including an empty one, gets an
     * empty label but still adds an entry to the list.
     */
    private fun getGoodsSourceTypeTxt(type: String): String {
        return if (type == "1")
            "石化集团"
        else if (type == "2") {
            "石油集团"
        } else if (type == "3") {
            "甲公司"
        } else if (type == "4") {
            "海外企业"
        } else if (type == "5") {
            "其他"
        } else if (type == "6") {
            "乙公司"
        } else if (type == "7") {
            "丙公司"
        } else if (type == "8") {
            "丁公司"
        } else ""
    }

    /**
     * Hides step one, shows step two and starts the PDF fetch with true. The downloaded file is
     * delivered to showPdf.
     */
    private fun initTwoView() {
        step_1.setNewVisibility(View.GONE)
        step_2.setNewVisibility(View.VISIBLE)

        mPresenter.getPdf(goodsSourceType, true)

        val contractVersion = UserManagerUtils.getContractVersionName()

        // The clickable span starts at index 37, the position of the opening 《 in this text, so
        // the bracketed title and the trailing 。 become the link. Changing the wording before it
        // requires recomputing that index.
        val str = "示例的企业会员认证需要进行电子签约,请仔细阅读以下电子协议内容,或直接查看《$contractVersion》。"
        val spanString = SpannableString(str)
        // Tapping the link requests the same document again, this time with false.
        spanString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                mPresenter?.getPdf(goodsSourceType, false)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = -0x9c7119
            }
        }, 37, str.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        mMemberHintTv.text = spanString
        mMemberHintTv.movementMethod = LinkMovementMethod.getInstance()

        // The span below starts after the 6 characters of 我已仔细阅读 and runs for str2's length,
        // covering the bracketed title and its comma. For a title X, str2 is 4 characters, so the
        // span covers indices 6 to 10.
        val str2 = "《$contractVersion》，"
        val str3 = "我已仔细阅读${str2}并同意其中条款。"
        val spanString2 = SpannableString(str3)
        spanString2.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                mPresenter?.getPdf(goodsSourceType, false)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = -0x9c7119
            }
        }, 6, str2.length + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        mRadioTv.text = spanString2
        mRadioTv.movementMethod = LinkMovementMethod.getInstance()

        // The toggle state lives only in isSelected, which the confirm handler reads.
        mRadioIv.setOnClickListener {
            mRadioIv.isSelected = !mRadioIv.isSelected
        }

        // Confirm first requires the presenter to report the PDF as downloaded, then requires the
        // accept toggle. Only then is the administrator account requested; the answer arrives in
        // refreshUI.
        addDisposable(mEnsureTv.clicks()
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (!mPresenter.isPdfDownLoad()) {
                        ToastUtils.showToast("下载失败，请点击蓝字通过第三方app打开查看，协议内容！")
                    } else if (!mRadioIv.isSelected) {
                        ToastUtils.showToast("请仔细阅读《${UserManagerUtils.getContractVersionName()}》，并同意其中条款!")
                    } else {
                        mPresenter.getAdministratorAccount()
                    }

                })
    }


    /**
     * Presenter callback after getAdministratorAccount. It forwards the admin account together
     * with the current type codes, the invitation code text and memberId.
     */
    override fun refreshUI(model: MineAdminInfoModel) {
        val admin = model.userAccount

        showSignatureChecksPopupWindow(admin, goodsSourceType, et_invitatedCode.text.toString(), memberId)
    }

    private fun showSignatureChecksPopupWindow(admin: String, type: String, invitationCode: String, customerCompanyMemberId: String) {
        // Also passes the email and customer level from step one. The popup's completion lambda
        // opens the result screen with status1.
        SignatureChecksPopupWindow.create(mContext, admin, type, invitationCode, customerCompanyMemberId, et_email.text.toString(), chooseCustomerLevel) {
            MemberAuthResultActivity.startActivity(mContext, MemberAuthResultEnum.status1)
        }
                .setAnchorView(mContext.rootView)
                .apply()
                .showAtLocation(mContext.rootView, Gravity.BOTTOM, 0, 0)
    }

    private fun showCustomerLevelPopupWindow() {
        CustomerLevelPopupWindow.create(this, chooseCustomerLevel) {
            chooseCustomerLevel = it
            et_customerLevel.setText(it)
        }
                .setAnchorView(et_from)
                .setAnimationStyle(R.style.TopPopAnim)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(false)
                .setNeedReMeasureWH(true)
                .setDimValue(0.5f)
                .apply()
                .showAtLocation(mContext.rootView, Gravity.BOTTOM, 0, 0)
    }

    /**
     * The popup receives the current selection. Its callback replaces the list and recomputes both
     * the displayed names and the goodsSourceType codes from the same list, so the two stay in the
     * same order.
     */
    private fun showMemberCompanyWindow() {
        MemberCompanyPopupWindow.create(this, chooseGoodsSourceType) {
            chooseGoodsSourceType = it

            val types = it.joinToString(",") { model -> model.type.toString() }
            val names = it.joinToString(",") { model -> model.name.toString() }

            et_from.setText(names)
            goodsSourceType = types

        }
                .setAnchorView(et_from)
                .setAnimationStyle(R.style.TopPopAnim)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(false)
                .setNeedReMeasureWH(true)
                .setDimValue(0.5f)
                .apply()
                .showAtLocation(mContext.rootView, Gravity.BOTTOM, 0, 0)
    }


    /**
     * Reveals the PDF view and loads the downloaded file into it.
     */
    override fun showPdf(file: File) {
        pdf_read_view.setNewVisibility(View.VISIBLE)
        displayFromFile(file)
    }


    override fun onDestroy() {
        super.onDestroy()

    }

    private fun displayFromAsset(assetFileName: String) {
        pdf_read_view!!.fromAsset(assetFileName)
                .defaultPage(pageNumber)
                .onPageChange(OnPageChangeListener { page, pageCount -> pageNumber = page })
                .enableAnnotationRendering(true)
                .onLoad(OnLoadCompleteListener {
                    val meta = pdf_read_view!!.documentMeta
                    Log.e(TAG, "title = " + meta.title)
                    Log.e(TAG, "author = " + meta.author)
                    Log.e(TAG, "subject = " + meta.subject)
                    Log.e(TAG, "keywords = " + meta.keywords)
                    Log.e(TAG, "creator = " + meta.creator)
                    Log.e(TAG, "producer = " + meta.producer)
                    Log.e(TAG, "creationDate = " + meta.creationDate)
                    Log.e(TAG, "modDate = " + meta.modDate)

                    printBookmarksTree(pdf_read_view!!.tableOfContents, "-")

                })
                .scrollHandle(DefaultScrollHandle(this))
                .spacing(10) // in dp
                .onPageError(OnPageErrorListener { page, t -> Log.e(TAG, "Cannot load page $page") })
                .load()
    }

    /**
     * Loads from a file, starting at pageNumber and tracking page changes. Once loaded, it logs
     * the document metadata and outline; page errors are only logged.
     */
    private fun displayFromFile(file: File) {
        pdf_read_view!!.fromFile(file)
                .defaultPage(pageNumber)
                .onPageChange(OnPageChangeListener { page, pageCount -> pageNumber = page })
                .enableAnnotationRendering(true)
                .onLoad(OnLoadCompleteListener {
                    val meta = pdf_read_view!!.documentMeta
                    Log.e(TAG, "title = " + meta.title)
                    Log.e(TAG, "author = " + meta.author)
                    Log.e(TAG, "subject = " + meta.subject)
                    Log.e(TAG, "keywords = " + meta.keywords)
                    Log.e(TAG, "creator = " + meta.creator)
                    Log.e(TAG, "producer = " + meta.producer)
                    Log.e(TAG, "creationDate = " + meta.creationDate)
                    Log.e(TAG, "modDate = " + meta.modDate)

                    printBookmarksTree(pdf_read_view!!.tableOfContents, "-")
                })
                .scrollHandle(DefaultScrollHandle(this))
                .spacing(10) // in dp
                .onPageError(OnPageErrorListener { page, t -> Log.e(TAG, "Cannot load page $page") })
                .load()
    }

    /**
     * Recursively logs each bookmark with its page index, adding one dash per nesting level:
     * top-level entries get "-" and their children "--".
     */
    private fun printBookmarksTree(tableOfContents: List<PdfDocument.Bookmark>, sep: String) {
        for (b in tableOfContents) {
            Log.e(TAG, String.format("%s %s, p %d", sep, b.title, b.pageIdx))
            if (b.hasChildren()) {
                printBookmarksTree(b.children, "$sep-")
            }
        }
    }
}
