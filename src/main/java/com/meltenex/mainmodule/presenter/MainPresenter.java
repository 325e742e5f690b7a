/*
 * Presenter for the main screen. It makes network calls through subscribeSimple and hands the
 * results to its view. Its one piece of state, requestCaFlag, links the CA certificate notice
 * calls: the check skips its request once a response or a successful mark has cleared the flag,
 * and it keeps asking while caCertificateNoticeShow comes back as "0". The member-status call
 * first resets a stored animation marker to 0. Depending on the returned profile, it then either
 * posts an animation event or records the marker as 2.
 */
package com.meltenex.mainmodule.presenter;

import android.text.TextUtils;

import com.meltenex.basemodule.BaseApplication;
import com.meltenex.basemodule.api.NoticeApi;
import com.meltenex.basemodule.constants.PreferencesConstant;
import com.meltenex.basemodule.event.RxBus;
import com.meltenex.basemodule.event.msg.MemberAnimationMsg;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.login_model.UserInfo;
import com.meltenex.basemodule.model.mine_model.CaCertificateNoticeShowStatusModel;
import com.meltenex.basemodule.model.mine_model.MineInfoModel;
import com.meltenex.basemodule.model.notice_model.NoticeModel;
import com.meltenex.mainmodule.api.AppApi;
import com.meltenex.mainmodule.contract.MainContract;

import java.util.concurrent.atomic.AtomicBoolean;

public class MainPresenter extends MainContract.Presenter {
    /**
     * Starts true so the first check always calls the server. Once false, it stays false for this
     * presenter's life, because the only set(true) runs inside a response to a request that a
     * false flag prevents.
     */
    private AtomicBoolean requestCaFlag = new AtomicBoolean(true);

    public MainPresenter(MainContract.View view) {
        super(view);
    }

    @Override
    public void checkCaCertificateNoticeShowed() {
        if (!requestCaFlag.get()) {//已确定无需再请求时，不再继续获取
            return;
        }
        // Errors are ignored and leave the flag unchanged, so a later call asks again.
        subscribeSimple(NoticeApi.INSTANCE.requestCaCertificateNoticeShowStatusModel(),
                new CommonObserver<CaCertificateNoticeShowStatusModel>(mView.getContext(), false) {
                    @Override
                    public void onNext(CaCertificateNoticeShowStatusModel model) {
                        // Worked cases: ifAdmin "1", caCertificateNoticeShow "0" and status "4"
                        // show the notice and leave the flag as it is. Show "0" with status "3"
                        // keeps the flag true, so the next call asks again. Any show value other
                        // than "0" sets the flag false and ends further requests.
                        boolean isAdmin = "1".equals(model.getIfAdmin());
                        boolean isNoticed = "0".equals(model.getCaCertificateNoticeShow());
                        if (isNoticed && isAdmin && "4".equals(model.getCertificationAuthorityStatus())) {
                            mView.showCaCertificateNotice();
                        } else if (isNoticed) {
                            requestCaFlag.set(true);
                        } else {
                            requestCaFlag.set(false);
                        }
                    }

                    @Override
                    public void onError(ExceptionEngine.ResponseThrowable throwable) {

                    }
                });
    }

    @Override
    public void clearIsRead() {
        // Both this call and the one below pass success straight to the view and show the error
        // message on failure.
        subscribeSimple(NoticeApi.INSTANCE.clearUnread(), new CommonObserver<String>(mView.getContext(), false) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {
                mView.showMessage(throwable.getMessage());
            }

            @Override
            public void onNext(String s) {
                mView.clearUnreadSuccess();
            }
        });
    }

    @Override
    public void getMessageCollectData() {
        subscribeSimple(NoticeApi.INSTANCE.getMessageCollectData(), new CommonObserver<NoticeModel>(mView.getContext(), false) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {
                mView.showMessage(throwable.getMessage());
            }

            @Override
            public void onNext(NoticeModel noticeModel) {
                mView.refreshMessageCollectData(noticeModel);
            }
        });
    }

    @Override
    public void markCaCertificateNoticeShowed() {
        subscribeSimple(NoticeApi.INSTANCE.caCertificateNoticeAlreadyShow(), new CommonObserver<Boolean>(mView.getContext(), false) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {
                mView.showMessage(throwable.getMessage());
            }

            @Override
            public void onNext(Boolean aBoolean) {
                // Only a successful mark stops future checks. On error the message is shown and
                // the checks continue.
                requestCaFlag.set(false);
            }
        });
    }

    @Override
    public void netMemberStatus() {
        UserInfo userInfo = BaseApplication.getInstance().getUserManager().getUser();
        // An empty company id is treated the same as no user, so neither the reset nor the request
        // happens.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getCustomerCompanyId())) {
            //当前用户未登录
            return;
        }
        //重置会员动效标记
        if (PreferencesConstant.getInstance().is_show_member_animation() != 0) {
            // The marker is reset to 0 before the request, so a failed request leaves it at 0
            // rather than keeping an earlier 2.
            PreferencesConstant.getInstance().set_show_member_animation(0);
        }
        //接口获取会员状态
        subscribeSimple(AppApi.getInstance().getMineInfo(), new CommonObserver<MineInfoModel>(mView.getContext(), false) {
            @Override
            public void onNext(MineInfoModel mineInfoModel) {
                // Example: ifAdmin "1", memberAuditStatus "1" and vipLogoShow "0" post a
                // MemberAnimationMsg. vipLogoShow "1" stores 2 whatever the other fields are. A
                // non-admin with vipLogoShow "0" leaves the marker at 0.
                if ("1".equals(mineInfoModel.getIfAdmin()) && "1".equals(mineInfoModel.getMemberAuditStatus()) && !"1".equals(mineInfoModel.getVipLogoShow())) {
                    //管理员 且 通过审核  且 未显示过会员动效 -->开启动画
                    RxBus.getInstanceBus().post(new MemberAnimationMsg());
                } else if ("1".equals(mineInfoModel.getVipLogoShow())) {
                    //已显示过会员动效
                    PreferencesConstant.getInstance().set_show_member_animation(2);
                }
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {

            }
        });
    }


}
