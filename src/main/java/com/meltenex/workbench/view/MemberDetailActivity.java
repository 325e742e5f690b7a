/*
 * Member screen that shows the company name and a notice with a clickable contract title. initView
 * builds the notice and its link from the contract name in UserManagerUtils. initData asks the
 * presenter for the user's info, and refreshUI stores the contract path and company name. Tapping
 * the link downloads the contract through the presenter when a path is stored. If the link is
 * tapped before refreshUI has set a path, a message is shown instead.
 */
package com.meltenex.workbench.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.CustomToolbar;
import com.meltenex.basemodule.model.mine_model.MineInfoModel;
import com.meltenex.basemodule.utils.UserManagerUtils;
import com.meltenex.workbench.R;
import com.meltenex.workbench.contract.MemberDetailContract;
import com.meltenex.workbench.presenter.MemberDetailPresenter;

import de.hdodenhof.circleimageview.CircleImageView;

public class MemberDetailActivity extends BaseActivity<MemberDetailPresenter> implements MemberDetailContract.View {

    private TextView tv_company;
    private TextView tv_time;
    private CircleImageView civ_head;
    private ImageView iv_vip_flag;
    private TextView tv_protocol;
    /**
     * Null until refreshUI receives a model. The link's click handler checks it before starting a
     * download.
     */
    private String memberContractPath;
    private Link link;

    @Override
    public void configToolbar(CustomToolbar customToolbar) {
        customToolbar.setToolbarVisible(true)
                .setBackground(R.drawable.color_title)
                .setElevation(0)//setElevation(0)-->去除阴影
                .setTitle("会员");
    }

    @Override
    public int getContentView() {
        return R.layout.activity_member_detail;
    }

    public static void startActivity(AppCompatActivity mContext) {
        Intent intent = new Intent(mContext, MemberDetailActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        // The presenter is created only when the base class has not already set one.
        if (mPresenter == null){
            mPresenter = new MemberDetailPresenter(this);
        }
        mPresenter.getMineInfo();
    }

    @Override
    protected void initEvent() {
        super.initEvent();

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_time = (TextView) findViewById(R.id.tv_time);
        civ_head = (CircleImageView) findViewById(R.id.civ_head);
        iv_vip_flag = (ImageView) findViewById(R.id.iv_vip_flag);

        tv_protocol = findViewById(R.id.tv_protocol);
        String contractVersionName = UserManagerUtils.getContractVersionName();
        // The contract name appears in the notice wrapped in 《》. The Link below looks for that
        // same text to decide what becomes clickable.
        tv_protocol.setText("云帆为签订了《"+contractVersionName +"》的用户提供额外的免费使用天数。（若需了解更多详情，可拨打电话021-55500000，或联系专属客服）");

        // The link text must match the substring built above exactly. If it does not, nothing in
        // the notice becomes clickable.
        link = new Link("《"+contractVersionName +"》")
                .setTextColor(Color.parseColor("#FF7CA7F3"))
                .setTextColorOfHighlightedLink(Color.parseColor("#FF7CA7F3"))
                .setHighlightAlpha(.4f)
                .setUnderlined(true)
                .setBold(true)
                .setOnClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String clickedText) {
                        // isEmpty treats both null and an empty path as missing.
                        if (!TextUtils.isEmpty(memberContractPath)){
                            mPresenter.processDownLoad(memberContractPath);
                        }else {
                            showMessage("协议路径不能为空，请联系管理员！");
                        }
                    }
                });
        // build applies the link to the text already set, so it must come after setText.
        LinkBuilder.on(tv_protocol).addLink(link).build();

    }

    @Override
    public void refreshUI(MineInfoModel mineInfoModel) {
        // A null model is ignored and keeps any previously stored path.
        if (mineInfoModel == null)return;
        memberContractPath = mineInfoModel.getMemberContractPath();
        tv_company.setText(mineInfoModel.getCustomerCompanyName());

    }
}
