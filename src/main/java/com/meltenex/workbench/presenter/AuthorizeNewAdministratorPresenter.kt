/*
 * Drives the screen for handing the administrator role to another customer contact account. It
 * loads the account list and restores the chosen account's ID number and authorization image, then
 * requests an SMS code behind a 61-second countdown, uploads the authorization image and submits
 * the transfer. The selection, uploaded image, adminId and timer subscription live in fields
 * shared across calls. As a result, getAllAdministratorNet should run before getEnsure, which
 * sends the adminId it records, and onDestroy must stop the timer.
 */
package com.meltenex.workbench.presenter

import com.meltenex.basemodule.base.PageInfo
import com.meltenex.basemodule.camera.utils.ImageCompressor
import com.meltenex.basemodule.http.CommonObserver
import com.meltenex.basemodule.http.ExceptionEngine
import com.meltenex.basemodule.model.ImageBean
import com.meltenex.basemodule.model.ImageModel
import com.meltenex.basemodule.model.mine_model.CustomerContactDetailModel
import com.meltenex.basemodule.model.mine_model.SearchCustomerAccountResponseModel
import com.meltenex.basemodule.utils.OCRUtils
import com.meltenex.basemodule.utils.ToastUtils
import com.meltenex.basemodule.utils.kotlin.validationIDNumber
import com.meltenex.basemodule.utils.kotlin.validationMsgCode
import com.meltenex.workbench.api.MineApi
import com.meltenex.workbench.contract.AuthorizeNewAdministratorContract
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * 描述：添加新管理员
 */
class AuthorizeNewAdministratorPresenter(view: AuthorizeNewAdministratorContract.View) : AuthorizeNewAdministratorContract.Presenter(
	view) {

	/** 选择管理员信息 */
	private var mSelectAdministratorModel: SearchCustomerAccountResponseModel? = null

	/** 上传的授权书图片 */
	private var mImageModel: ImageModel? = null

	/** 管理员列表 */
	private val mAllAdministratorList = arrayListOf<SearchCustomerAccountResponseModel>()

	/** 订阅 */
	private var mDisposable: Disposable? = null

	/** 是否正在倒计时 */
	private var mIsCountDown: Boolean = false

	/** 倒计时时间 */
	private var mTime: Int = TIME

	override fun getSelectAdministratorModel(): SearchCustomerAccountResponseModel? {
		return mSelectAdministratorModel
	}

	/**
	 * Also called from the list loader's map step to swap in the freshly loaded instance that has
	 * the same customerContactId.
	 */
	override fun setSelectAdministratorModel(selectAdministratorModel: SearchCustomerAccountResponseModel?) {
		mSelectAdministratorModel = selectAdministratorModel
	}

	override fun isCountDown(): Boolean {
		return mIsCountDown
	}

	/**
	 * Disposes the timer only if it is still live and always clears the reference, so calling this
	 * with no timer running does nothing.
	 */
	override fun cancelCountDown() {
		mDisposable?.apply {
			if (!isDisposed) {
				dispose()
			}
		}
		mDisposable = null
	}

	/** 开启倒计时 */
	private fun createCountDown() {
		mIsCountDown = false
		if (mView == null) {
			return
		}
		// Any previous timer is stopped first, so two intervals never drive the same countdown.
		cancelCountDown()
		// Emits ticks 0 through 60, one per second and starting immediately (take(TIME) with TIME
		// = 61), on the main thread; the empty error handler ignores timer errors.
		mDisposable = Observable.interval(0, 1, TimeUnit.SECONDS).take(TIME.toLong()).observeOn(AndroidSchedulers.mainThread()).subscribe(
			{ aLong ->
				run {
					if (!mIsCountDown) {
						mIsCountDown = true
					}
					if (mView == null) return@subscribe
					// The remaining seconds run from 60 at tick 0 to 0 at tick 60; for example,
					// tick 5 gives 55. The first argument stays false throughout.
					mTime = (TIME - 1 - aLong).toInt()
					mView!!.setCountDown(false, mTime)
				}
			}, {}) {
			// On completion the time resets to 61, and the first argument is true only if an
			// administrator is still selected.
			mIsCountDown = false
			if (mView == null) return@subscribe
			mTime = TIME
			mView!!.setCountDown(mSelectAdministratorModel != null, TIME)
		}
	}

	/**
	 * When isAllList is true, the filtered list is handed to showDFModelBottom. Otherwise the
	 * account whose customerContactId equals id is selected and its details are loaded for that
	 * same id.
	 */
	override fun getAllAdministratorNet(isAllList: Boolean, id: String) {
		if (mView == null) return
		mAllAdministratorList.clear()
		mView!!.showProgress()
		// The map step runs on an io thread and fills mAllAdministratorList there, so the list is
		// only read later, in the main-thread onNext.
		subscribeSimple(MineApi.getInstance().searchCustomerAccount().observeOn(Schedulers.io())
			.map { response ->
				val data = response.data as PageInfo<SearchCustomerAccountResponseModel>?
				if (data?.list == null) {
					return@map response
				}
				val list = data.list ?: return@map response
				if (list.isNotEmpty()) {
					for (model in list) {
						// 获取当前用户管理员id
						if (model.isAdmin()) {
							// adminId is recorded before the invalid-account filter, so an admin
							// entry counts even if it is then skipped; if several match, the last
							// one wins.
							adminId = model.customerContactId
						}
						// 移除已经废弃和已停用的账号
						if (model.isInvalidData()) {
							continue
						}
						// 取出当前已选择的账号信息
						mSelectAdministratorModel?.let {
							if (it.customerContactId == model.customerContactId) {
								setSelectAdministratorModel(model)
							}
						}
						mAllAdministratorList.add(model)
					}
				}
				return@map response
			}.observeOn(AndroidSchedulers.mainThread()),
			object : CommonObserver<PageInfo<SearchCustomerAccountResponseModel>>(
				mView!!.context, false) {
				override fun onError(throwable: ExceptionEngine.ResponseThrowable) {
					this@AuthorizeNewAdministratorPresenter.handleError(throwable)
				}

				override fun onNext(model: PageInfo<SearchCustomerAccountResponseModel>) {
					val view = mView ?: return
					if (isAllList) {
						view.showDFModelBottom(mAllAdministratorList)
						view.dismissProgress()
						return
					}
					// 获取选择的管理员
					for (contact in mAllAdministratorList) {
						if (contact.customerContactId == id) {
							view.selectAdministrator(contact)
							break
						}
					}
					// With no selection there are no details to fetch, so loading ends here;
					// otherwise progress stays up until getCustomerContactDetail finishes.
					if (null == mSelectAdministratorModel) {
						mView?.dismissProgress()
						return
					}
					getCustomerContactDetail(id)
				}
			})
	}

	/**
	 * 描述：获取用户身份证号
	 */
	private fun getCustomerContactDetail(administratorId: String) {
		val view = mView ?: return
		subscribeSimple(MineApi.getInstance().getCustomerContactDetail(administratorId),
			object : CommonObserver<CustomerContactDetailModel>(view.context, false) {
				override fun onError(throwable: ExceptionEngine.ResponseThrowable) {
					handleError(throwable)
				}

				override fun onNext(model: CustomerContactDetailModel) {
					mView ?: return
					// setCheckType receives true only when contactType is the string "1".
					mView!!.setCheckType(model.contactType == "1")
					mView!!.setIdTextStr(model.identityNumber)
					// An existing authorization file is stored as the uploaded image, reusing
					// mImageModel if present, so getEnsure's image check passes without a new
					// upload.
					if (model.authorizationFile.isNotEmpty()) {
						if (null == mImageModel) {
							mImageModel = ImageModel()
						}
						mImageModel!!.apply {
							src = model.authorizationFile
							relativePath = model.relativeAuthorizationFile
							mView!!.uploadSuccess(this)
						}
					}
					mView!!.dismissProgress()
				}
			})
	}

	/**
	 * The selection and the ID number are checked locally before any request is made; a successful
	 * send starts the countdown.
	 */
	override fun getSmsNet(idStr: String) {
		if (null == mSelectAdministratorModel) {
			ToastUtils.showToast("请选择新管理员账号！")
			return
		}
		if (!validationIDNumber(idStr)) {
			ToastUtils.showToast("请输入正确的身份证号！")
			return
		}
		val view = mView ?: return
		mView!!.showProgress()
		subscribeSimple(MineApi.getInstance().getPersonalVerifyCode(mSelectAdministratorModel!!, idStr),
			object : CommonObserver<Any>(view.context, false) {
				override fun onError(throwable: ExceptionEngine.ResponseThrowable) {
					handleError(throwable)
				}

				override fun onNext(model: Any) {
					if (mView == null) return
					mView!!.dismissProgress()
					// 开启倒计时
					createCountDown()
				}
			})
	}

	/** 错误处理 */
	private fun handleError(throwable: ExceptionEngine.ResponseThrowable) {
		// Shared failure path for the request callbacks: it hides progress and toasts the error
		// message.
		if (mView == null) return
		mView!!.dismissProgress()
		ToastUtils.showToast(throwable.message)
	}

	/**
	 * Only the first image is used, so the list must not be empty. Reading and compression run on
	 * an io thread, and the upload starts from the main thread.
	 */
	override fun upload(images: ArrayList<ImageBean>) {
		val view = mView ?: return
		mView!!.showProgress()
		// Set in the map step and read in onNext to tell whether the uploaded file is a temporary
		// compressed copy; the original is never deleted.
		var isNeedDelete = false
		Observable.just(images[0].localPath).subscribeOn(Schedulers.io())
			.map { path ->
				val file = File(path)
				// 超过 1.5MB 的图片先压缩
				if (file.length() > 1572864.0) {
					isNeedDelete = true
					val imageCompressor = ImageCompressor(File(OCRUtils.DIRECTORY_NAME))
					return@map imageCompressor.compress(file, 1572864.0)

				}
				return@map file
			}.observeOn(AndroidSchedulers.mainThread()).subscribe({ file ->
				subscribeSimple(MineApi.getInstance().uploadFiles(file.absolutePath),
					object : CommonObserver<List<ImageModel>>(
						view.context, false) {
						override fun onNext(imageModels: List<ImageModel>) {
							// 上传文件如果经过压缩则生成新文件，上传完需要删除字典中的文件
							if (file.exists() && isNeedDelete) {
								file.delete()
							}
							if (mView == null) return
							// Only the first returned model is kept; getEnsure later sends its
							// relativePath.
							mImageModel = imageModels[0]
							mView!!.uploadSuccess(mImageModel!!)
							mView!!.dismissProgress()
						}

						override fun onError(throwable: ExceptionEngine.ResponseThrowable) {
							handleError(throwable)
						}
					})
			}) {
				if (mView == null) return@subscribe
				mView!!.dismissProgress()
			}
	}

	/**
	 * Checks run in order: selection, ID number, authorization image (skipped when isMigrateType
	 * is true), then SMS code. The first failing check toasts and stops.
	 */
	override fun getEnsure(isMigrateType: Boolean, idStr: String, smsStr: String) {
		val view = mView ?: return
		if (null == mSelectAdministratorModel) {
			ToastUtils.showToast("请选择新管理员账号！")
			return
		}
		if (!validationIDNumber(idStr)) {
			ToastUtils.showToast("请输入正确的身份证号！")
			return
		}
		if (!isMigrateType && null == mImageModel) {
			ToastUtils.showToast("请上传授权书！")
			return
		}
		if (!validationMsgCode(smsStr)) {
			ToastUtils.showToast("请输入正确的验证码！")
			return
		}
		view.showProgress()
		// relativePath may be null in migrate mode when no image was uploaded.
		subscribeSimple(MineApi.getInstance()
			.authorizeAdministrator(mSelectAdministratorModel!!, idStr, smsStr, mImageModel?.relativePath, isMigrateType, adminId),
				object : CommonObserver<Any>(view.context, false) {
					override fun onError(throwable: ExceptionEngine.ResponseThrowable) {
						handleError(throwable)
					}

					override fun onNext(model: Any) {
						val view1 = mView ?: return
						view1.dismissProgress()
						ToastUtils.showToast("资料已提交成功！")
						view1.context.finish()
					}
				})
	}

	override fun onDestroy() {
		super.onDestroy()
		cancelCountDown()
	}

	companion object {
		/** 禁用按钮的时间（s） */
		const val TIME = 61
	}

	/**
	 * Set during list loading and sent with the authorization request; it keeps its initial value
	 * until an admin entry is found.
	 */
	private var adminId = ""
}
