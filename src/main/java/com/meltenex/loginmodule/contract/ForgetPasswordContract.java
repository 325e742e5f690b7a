package com.meltenex.loginmodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.basemodule.verification.model.EncryptionResult;

/**
 * Forgot-password flow in two requests: netNext checks phone and code, then netEnsure submits the
 * new password.
 */
public interface ForgetPasswordContract {

    /**
     * Each hint method takes a result flag plus the text to show when the check fails.
     */
    interface View extends BaseView {
        /**
         * 提示手机号错误
         *
         * @param result
         * @param showHint
         */
        void hintPhoneNumber(boolean result, String showHint);

        /**
         * 提示验证码错误
         *
         * @param result
         * @param showHint
         */
        void hintSms(boolean result, String showHint);

        /**
         * 获取手机号
         *
         * @return
         */
        String getPhoneNumber();

        /**
         * 提示密码错误
         *
         * @param result
         * @param showHint
         */
        void hintPassword(boolean result, String showHint);

        /**
         * 切换页面
         *
         * @param id 页面编号
         */
        void refreshUi(int id);

        /**
         * 设置定时器回调
         *
         * @param enable
         * @param time
         */
        void setCountDown(boolean enable, int time);
    }

    /**
     * Validation methods take a showHint flag so the form can be checked silently, for example to
     * enable a button, without showing error text.
     */
    abstract class Presenter extends BasePresenterImpl<View> {

        public Presenter(View view) {
            super(view);
        }

        /**
         * 取消计时器的运行
         */
        public abstract void cancelCountDown();

        /**
         * 是否处于计时ing
         *
         * @return
         */
        public abstract boolean isCountDown();

        /**
         * 发送验证码请求
         *
         * @param phoneNum
         * @param result
         */
        public abstract void netSms(String phoneNum, EncryptionResult result);

        /**
         * 验证用户名
         *
         * @param phoneNum
         * @param showHint
         * @return
         */
        public abstract boolean validationUserName(String phoneNum, boolean showHint);

        /**
         * 验证验证码
         *
         * @param sms
         * @param showHint
         * @return
         */
        public abstract boolean validationSms(String sms, boolean showHint);

        /**
         * 验证各项是否合法
         *
         * @param phoneNum
         * @param pwd1
         * @param pwd2
         * @return
         */
        public abstract boolean validationNextMethod(String phoneNum, String pwd1, boolean pwd2);

        /**
         * 网络请求第一次
         *
         * @param phoneNum
         * @param sms
         */
        public abstract void netNext(String phoneNum, String sms);

        /**
         * 密码合法性检验
         *
         * @param pwd1
         * @param pwd2
         * @param isHintPwd
         * @return
         */
        public abstract boolean validationEnsureMethod(String pwd1, String pwd2, boolean isHintPwd);

        /**
         * 网络请求第二次，给人服务器
         *
         * @param phoneNum
         * @param pwd
         * @param sms
         */
        public abstract void netEnsure(String phoneNum, String pwd, String sms);

    }
}
