/*
 * Shows one replenishment record and lets the user confirm a replenish quantity for it. initData
 * reads the "id" extra and asks the presenter for the detail, and refreshUI fills the type,
 * address and quantity views. refreshUI also stores the applied count as maxCount. commit checks
 * the entered quantity against that maximum and shows one of two confirmation dialogs, and only
 * the in-range dialog calls the presenter's commit.
 */
package com.meltenex.managemodule.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.jakewharton.rxbinding3.view.RxView;
import com.renmenex.thor.maxnumberet.MaxEditTextView;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.dialog.TankerDialog;
import com.meltenex.basemodule.dialog.TankerDialogHelper;
import com.meltenex.basemodule.utils.kotlin.StringEKt;
import com.meltenex.managemodule.R;
import com.meltenex.managemodule.contract.ReplenishDetailContract;
import com.meltenex.managemodule.model.ReplenishDetailModel;
import com.meltenex.managemodule.presenter.ReplenishDetailPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class ApplyReplenishActivity extends BaseActivity <ReplenishDetailPresenter>
		implements ReplenishDetailContract.View{
	private TextView tvType;
	private TextView tvAddress;
	private MaxEditTextView etTotal;
	private TextView tvConfirm;
	private String id_2;

	/**
	 * Set from the applied count in refreshUI and zero until then, so any positive quantity
	 * entered before the detail arrives counts as over the maximum.
	 */
	private int maxCount;

	@Override
	public void configToolbar(CustomToolbar config) {
		config.setToolbarVisible(true)
				.setBackground(R.drawable.color_title)
				.setElevation(0)
				.setToolbarVisible(true)
				.setTitle(getString(R.string.managemodule_title_apply_replenish));
	}

	@Override
	public int getContentView() {
		return R.layout.managemodule_activity_apply_replenish;
	}

	@Override
	protected void initData() {
		super.initData();
		id_2 = getIntent().getStringExtra("id");
		mPresenter = new ReplenishDetailPresenter(this);
		mPresenter.getReplenishDetail(id_2);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		addDisposable(RxView.clicks(tvConfirm)
				.throttleFirst(1, TimeUnit.SECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(unit -> commit()));
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		tvType = findViewById(R.id.tv_type);
		tvAddress = findViewById(R.id.tv_address);
		etTotal = findViewById(R.id.et_total);
		tvConfirm = findViewById(R.id.tv_confirm);
	}

	@Override
	public void refreshUI(ReplenishDetailModel data) {
		// A null detail requests the same id again and leaves every view unchanged.
		if (data == null){
			mPresenter.getReplenishDetail(id_2);
			return;
		}
		tvType.setText(String.format("%s %s",
				data.getProductCategoryName(),
				data.getProductCategorySecondName())
		);
		// Example: city "A", area "B" and detail "C" give "【A】 B-C".
		tvAddress.setText(String.format("【%s】 %s-%s",
				data.getCityName(),
				data.getAreaName(),
				data.getDetailAddress()));
		etTotal.setText(data.getApplyCount());
		// The cursor moves to the end of the prefilled count so typing continues after it.
		etTotal.setSelection(data.getApplyCount().length());
		etTotal.setModule(0, StringEKt.parseInt(data.getApplyCount()), new MaxEditTextView.ICall() {
			@Override
			public void call(String editable) {

			}
		});
		maxCount = Integer.valueOf(data.getApplyCount());
	}

	public void commit(){
		String totalStr = etTotal.getText()+"";
		if (TextUtils.isEmpty(totalStr)){
			showMessage(getString(R.string.managemodule_tip_apply_replenish_count_not_empty));
			return;
		}
		// Long.valueOf reads the text, so a value larger than an int still reaches the range
		// checks below.
		long total = Long.valueOf(totalStr);
		if (total<=0){
			showMessage(getString(R.string.managemodule_tip_apply_replenish_count_invalid));
			return;
		}

		// Example: maxCount 5 and input 8 shows the max-count dialog, and confirming only refills
		// "5"; nothing is submitted until the user presses confirm again.
		if (total > maxCount){
			Bundle b = new Bundle();
			b.putString("dialog_content", getString(R.string.managemodule_tip_confirm_apply_replenishment_max_count, maxCount));
			TankerDialogHelper.showOBDialog(this, true, true, b, (TankerDialog dialog) -> {
				//点击确定则回填最大数量
				String str = String.valueOf(maxCount);
				etTotal.setText(str);
				etTotal.setSelection(str.length());
			});
		}else {
			Bundle b = new Bundle();
			b.putString("dialog_content",getString(R.string.managemodule_tip_confirm_apply_replenishment));
			// The quantity is read again when the dialog is confirmed, not the value that was
			// validated.
			TankerDialogHelper.showOBDialog(this, true, true, b, (TankerDialog dialog) -> mPresenter.commit(id_2, etTotal.getText().toString()));
		}
	}

}
