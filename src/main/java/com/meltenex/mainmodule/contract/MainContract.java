/*
 * Defines the main screen's view–presenter contract. The View receives results for clearing unread
 * marks, showing the CA certificate notice and refreshing message-collection data. Presenter
 * subclasses implement the matching requests and hold their View through BasePresenterImpl.
 */
package com.meltenex.mainmodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.baseImpl.BasePresenterImpl;
import com.meltenex.basemodule.model.notice_model.NoticeModel;

public interface MainContract {

    interface View extends BaseView {
        void clearUnreadSuccess();

        // 显示 CA 证书提示
        void showCaCertificateNotice();
        void refreshMessageCollectData(NoticeModel noticeModel);
    }

    abstract class Presenter extends BasePresenterImpl<View> {
        public Presenter(View view) {
            super(view);
        }

        public abstract void clearIsRead();// 清除未读标签
        public abstract void netMemberStatus();

        // 检测当前用户是否已经显示 CA 证书未申请的提示框
        public abstract void checkCaCertificateNoticeShowed();
        // 标记 CA 证书申请通知已显示
        public abstract void markCaCertificateNoticeShowed();
        public abstract void getMessageCollectData();
    }
}
