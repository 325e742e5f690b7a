/*
 * Collects the contact person and identity number for a company's qualification certification and
 * sends them through the presenter. The host passes a BasicCompanyInfo and a from flag in the
 * arguments; initView2 reads them and initDataUI fills the form in either legal-person mode ("1")
 * or other-person mode ("2"), and mode "2" also needs an authorization picture. Picking that
 * picture goes through a permission request, the photo picker, onActivityResult and the
 * presenter's upload, and uploadSuccess stores the returned relative path in paths. The save
 * button validates the inputs, then commit either updates or submits, and confirmSuccess hands
 * from back to the host's Callback.
 */
package com.meltenex.workbench.view.myqualifications;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jakewharton.rxbinding3.view.RxView;
import com.meltenex.basemodule.base.BaseFragment;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.model.ImageBean;
import com.meltenex.basemodule.model.ImageModel;
import com.meltenex.basemodule.model.mine_model.BasicCompanyInfo;
import com.meltenex.basemodule.utils.CommonUtils;
import com.meltenex.basemodule.utils.ToastUtils;
import com.meltenex.basemodule.view.PhotoPicker;
import com.meltenex.basemodule.widget.uploadview.UploadView;
import com.meltenex.workbench.R;
import com.meltenex.workbench.contract.myqualifications.MyQualificationsPersonalEditContract;
import com.meltenex.workbench.presenter.myqualifications.MyQualificationsPersonalEditPresenter;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MyQualificationsPersonalEditFragment extends BaseFragment<MyQualificationsPersonalEditPresenter> implements MyQualificationsPersonalEditContract.View {


    private TextView tv_save;
    private UploadView uv_view;
    private String contactType = "1";   //1本人 2 其他人
    private RadioGroup rg_type;
    private RadioButton rb_type1, rb_type2;

    private ImageModel authorizationModel = new ImageModel();
    /**
     * Holds the current picker selection. It is given back to the picker as preselected and
     * replaced wholesale by each picker result.
     */
    private ArrayList<ImageBean> images = new ArrayList<>();
    /**
     * Holds the relative paths of the uploaded authorization picture; commit sends only the first
     * one, and only in mode "2".
     */
    private List<String> paths = new ArrayList<>();
    /**
     * The callback is held only in this field, not in the arguments bundle, and confirmSuccess
     * checks it for null before use.
     */
    private Callback mCallback;
    private BasicCompanyInfo model = new BasicCompanyInfo();
    /**
     * "2" makes commit call the update method with the stored company id; any other value submits
     * a new record.
     */
    private String from = "1";

    private TextView tv_legalPerson;
    private EditText et_id_card1, et_id_card2;
    private LinearLayout ll_auth;
    private EditText et_contactName;
    private TextView tv_name_star;

    /**
     * Takes the contact name from the mode: the read-only legal person text for "1", the typed
     * contact name otherwise. Callers must already have checked that paths is non-empty in mode
     * "2", because paths.get(0) is read then. The submit branch also forwards the company name,
     * trading certificate path and credit code from the stored model.
     */
    private void commit(String id) {
        String c;
        if ("1".equals(contactType)) {
            c = tv_legalPerson.getText().toString();
        } else {
            c = et_contactName.getText().toString();
        }
        if ("2".equals(from)) {
            mPresenter.updateBasicCompanyInfo(
                    "1".equals(contactType) ? "" : paths.get(0),
                    c,
                    id,
                    tv_legalPerson.getText().toString(),
                    contactType,
                    model.getTrayCustomerCompanyId());

        } else {
            mPresenter.submitBasicCompanyInfo(
                    "1".equals(contactType) ? "" : paths.get(0),
                    model.getCompanyName(),
                    c,
                    id,
                    tv_legalPerson.getText().toString(),
                    contactType,
                    model.getTradingCertificateImage().getRelativePath(),
                    model.getUnifiedSocialCreditCode()
            );
        }
    }


    public interface Callback {
        void gotoNextStep(String from);
    }

    /**
     * The model and from flag go into the arguments so initView2 can read them; from falls back to
     * "1" there if it is missing.
     */
    public static MyQualificationsPersonalEditFragment newInstance(BasicCompanyInfo model, String from, Callback callback) {
        MyQualificationsPersonalEditFragment fragment = new MyQualificationsPersonalEditFragment();
        fragment.mCallback = callback;
        Bundle args = new Bundle();
        args.putParcelable("model", model);
        args.putString("from", from);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }


    /**
     * The combined result is granted only when both storage permissions are granted. A device
     * without a camera gets a message instead of the picker, and the picker is limited to one
     * photo with the current selection preselected.
     */
    private void selectPictureMethod() {
        addDisposable(new RxPermissions(this)
                .requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(permission -> {
                    if (permission.granted) {
                        // 用户已经同意该权限
                        if (!CommonUtils.hasCamera()) {
                            activity.showMessage("当前设备未有摄像头！");
                        } else {
                            PhotoPicker.builder()
                                    .setPhotoCount(1)
                                    .setShowCamera(true)
                                    .setPreviewEnabled(false)
                                    .setSelected(images)
                                    .start(this);
                        }
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                        ToastUtils.showToast("需要访问你的读写权限，请在“系统设置”中允许“读写手机存储”权限。");
                    } else {
                        ToastUtils.showToast("需要访问你的读写权限，请在授权对话框中允许“读写手机存储”权限。");
                        // 用户拒绝了该权限，并且选中『不再询问』
                    }
                })
        );
    }

    @Override
    public void configToolbar(CustomToolbar toolbar) {
        toolbar.setToolbarVisible(false)
                .setBackground(R.drawable.color_title)
                .setElevation(0)
                .setToolbarVisible(true)
                .setTitle("个人资质认证");
    }

    /**
     * Passing from back lets the host tell a fresh submission from an update.
     */
    @Override
    public void confirmSuccess() {
        if (mCallback != null) {
            mCallback.gotoNextStep(from);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_qualifications_personal_edit;
    }

    @Override
    protected void initView2(View view) {
        // If the bundle has no "model" entry, model becomes null; initDataUI checks for null, so
        // that case is tolerated.
        mPresenter = new MyQualificationsPersonalEditPresenter(this);
        Bundle bundle = getArguments();
        if (null != bundle) {
            model = bundle.getParcelable("model");
            from = bundle.getString("from", "1");
        }
        // throttleFirst keeps only the first click in each one-second window, so rapid taps start
        // a single download.
        addDisposable(RxView.clicks(view.findViewById(R.id.download_ll))
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    mPresenter.downloadDoc();
                }));
        uv_view = view.findViewById(R.id.uv_view);
        uv_view.setCallback(new UploadView.Callback() {
            @Override
            public void uploadPic() {
                selectPictureMethod();
            }
        });
        tv_name_star = view.findViewById(R.id.tv_name_star);
        et_contactName = view.findViewById(R.id.et_contactName);
        // LengthFilter runs first and caps the field at 50 characters. The second filter then
        // checks each inserted chunk against the allowed set: Chinese ideographs, Latin letters,
        // space, half- and full-width parentheses and commas, and hyphen.
        et_contactName.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(50),
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        String s = source.toString();
                        // Returning null keeps the input as typed, a new string replaces it, and
                        // "" drops the whole chunk. So pasting "Li (A)" becomes "Li （A）", while
                        // "Li2" is rejected entirely. A deletion has an empty source, which fails
                        // the + pattern and returns "", and that still leaves the deletion in
                        // place.
                        if(s.matches("[\\u4e00-\\u9fa5A-Za-z （）(),，-]+")){
                            //半角括号替换为全角括号
                            boolean formatFlag = false;
                            if (s.contains("(")) {
                                s = s.replace("(", "（");
                                formatFlag = true;
                            }
                            if (s.contains(")")) {
                                s = s.replace(")", "）");
                                formatFlag = true;
                            }
                            if (formatFlag) {
                                return s;
                            }
                            return null;
                        } else {
                            return "";
                        }
                    }
                },
        });
        tv_legalPerson = view.findViewById(R.id.tv_legalPerson);
        et_id_card1 = view.findViewById(R.id.et_id_card1);
        et_id_card2 = view.findViewById(R.id.et_id_card2);
        ll_auth = view.findViewById(R.id.ll_auth);

        rg_type = view.findViewById(R.id.rg_type);
        rb_type1 = view.findViewById(R.id.rb_type1);
        rb_type2 = view.findViewById(R.id.rb_type2);
        // Only toggles contactType and visibility, so text typed in now-hidden fields stays;
        // commit reads only the field that matches the mode.
        rg_type.setOnCheckedChangeListener(((group, checkedId) -> {
            if (checkedId == R.id.rb_type1) {
                contactType = "1";
                ll_auth.setVisibility(View.GONE);

                tv_name_star.setVisibility(View.GONE);
                et_contactName.setVisibility(View.GONE);
                tv_legalPerson.setVisibility(View.VISIBLE);

                et_id_card1.setVisibility(View.VISIBLE);
                et_id_card2.setVisibility(View.GONE);
            } else if (checkedId == R.id.rb_type2) {
                contactType = "2";
                ll_auth.setVisibility(View.VISIBLE);

                tv_name_star.setVisibility(View.VISIBLE);
                et_contactName.setVisibility(View.VISIBLE);
                tv_legalPerson.setVisibility(View.GONE);

                et_id_card1.setVisibility(View.GONE);
                et_id_card2.setVisibility(View.VISIBLE);
            }
        }));
        tv_save = view.findViewById(R.id.tv_save);
        // Runs after every view lookup because initDataUI touches all of these views, including
        // uv_view.
        initDataUI(model);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * Any contactType other than "1", including null, is normalized to "2", and the other mode's
     * fields are emptied. Checking the radio button also fires the change listener, which repeats
     * the same visibility work.
     */
    public void initDataUI(BasicCompanyInfo model) {
        if (null != model) {
            tv_legalPerson.setText(model.getLegalPerson());
            contactType = model.getContactType();
            if ("1".equals(contactType)) {
                //本人
                contactType = "1";
                rb_type1.setChecked(true);
                ll_auth.setVisibility(View.GONE);

                tv_name_star.setVisibility(View.GONE);
                et_contactName.setVisibility(View.GONE);
                et_contactName.setText("");
                tv_legalPerson.setVisibility(View.VISIBLE);

                et_id_card1.setText(model.getIdentityNumber());
                et_id_card1.setVisibility(View.VISIBLE);

                et_id_card2.setText("");
                et_id_card2.setVisibility(View.GONE);
            } else {
                //其他人
                contactType = "2";
                rb_type2.setChecked(true);
                ll_auth.setVisibility(View.VISIBLE);

                tv_name_star.setVisibility(View.VISIBLE);
                et_contactName.setVisibility(View.VISIBLE);
                et_contactName.setText(model.getContactName());
                tv_legalPerson.setVisibility(View.GONE);

                et_id_card1.setText("");
                et_id_card1.setVisibility(View.GONE);

                et_id_card2.setText(model.getIdentityNumber());
                et_id_card2.setVisibility(View.VISIBLE);
            }
            // Preloads paths with an existing authorization file, so saving in mode "2" passes
            // without a new upload; the upload view shows that file's src.
            paths.clear();
            if (model.getAuthorizationFile() != null && !TextUtils.isEmpty(model.getAuthorizationFile().getRelativePath())) {
                String url = model.getAuthorizationFile().getRelativePath();
                String src = model.getAuthorizationFile().getSrc();
                paths.add(url);
                uv_view.changeModel(1, src);
            }
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // The checks run in order and stop at the first failure: a name in mode "2", a non-empty
        // identity number from the visible field, its format, then an authorization picture in
        // mode "2".
        addDisposable(RxView.clicks(tv_save).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    String contactName = et_contactName.getText().toString().trim();
                    if ("2".equals(contactType) && TextUtils.isEmpty(contactName)) {
                        showMessage("请维护正确的姓名");
                        return;
                    }
                    String id;
                    if ("1".equals(contactType)) {
                        id = et_id_card1.getText().toString();
                    } else {
                        id = et_id_card2.getText().toString();
                    }
                    if (TextUtils.isEmpty(id)) {
                        showMessage("请输入身份证号");
                        return;
                    }
                    // With matches(), the whole text must fit one alternative: 17 digits plus one
                    // final character from the class, or exactly 15 digits. So 15 digits pass and
                    // 16 digits fail.
                    if (!id.matches("^\\d{17}[\\d|x|X]|\\d{15}$")) {
                        showMessage("请维护正确的身份证号");
                        return;
                    }
                    if ("2".equals(contactType) && paths.size() == 0) {
                        showMessage("请上传授权书");
                        return;
                    }
                    commit(id);
                }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a photo picker result, the picked list replaces images and is uploaded at once; paths
        // changes only when uploadSuccess arrives.
        if (resultCode == Activity.RESULT_OK && requestCode == 233) {
            // 选图返回
            ArrayList<ImageBean> mList = null;
            if (data != null) {
                mList = data.getParcelableArrayListExtra("SELECTED_PHOTOS");
            }
            images.clear();
            images.addAll(mList);
            mPresenter.upload(images);
        }
    }

    @Override
    public void refreshView() {
        activity.finish();
    }

    @Override
    public void uploadSuccess(List<ImageModel> list) {
        // Replaces rather than appends, so a new upload supersedes both a preloaded authorization
        // file and any earlier upload; only the first item's src is displayed.
        paths.clear();
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            strings.add(list.get(i).getRelativePath());
        }
        paths.addAll(strings);
        uv_view.changeModel(1, list.get(0).getSrc());
    }
}
