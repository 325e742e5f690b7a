/*
 * Fetches the detail of one integral item by id through MineApi and hands the IntegralDetailModel
 * to the view, or shows the error message on failure. A private builder also fills a local
 * IntegralDetailModel with a fixed amount, price, validity and two forms of the same rules text.
 * The goods detail holds the rules as HTML paragraphs, and the important notes hold them as plain
 * lines separated by blank lines.
 */
package com.meltenex.workbench.presenter;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.mine_model.IntegralDetailModel;
import com.meltenex.workbench.api.MineApi;
import com.meltenex.workbench.contract.IntegralDetailContract;

public class IntegralDetailPresenter extends IntegralDetailContract.Presenter {
    public IntegralDetailPresenter(IntegralDetailContract.View mView) {
        super(mView);
    }

    // Local sample data for the integral detail
    private IntegralDetailModel getDatas() {
        IntegralDetailModel model = new IntegralDetailModel();
        // Amounts, prices and their unit fields are all stored as strings. The unit fields hold
        // short codes whose meaning is left to the model's consumers.
        model.setCouponAmount("500");
        model.setGoodsId("1");
        // Each numbered rule is wrapped in its own <p> element, so the text shows raw tags unless
        // it is rendered as HTML.
        model.setGoodsDetail("<p>1. 兑换后在支付应付费用时可使用代金券;</p>" +
                "<p>2. 在星禾APP-我的-代金券，可查看已兑换的代金券；" +
                "或者在星禾管理平台-我的-代金券，查看已兑换的代金券;</p>" +
                "<p>3. 从兑换日起6个月内代金券有效，过期后代金券将自动作废;</p>" +
                "<p>4. 支付时提交多代金券总金额大于应付费用时，多余的代金券金额不退还;</p>" +
                "<p>5. 同一公司所有账号产生的托盘使用应付费用均可使用代金券;</p>" +
                "<p>6. 如有疑问，可拨打客服电话</p>");
        model.setGoodsPrice("100");
        model.setGoodsPriceUnit("0");
        model.setValidityDate("6");
        model.setValidityDateUnit("2");
        // Holds the same numbered rules as plain text, with "\n\n" between them giving one blank
        // line between rules.
        model.setImportantNotes("1. 哈哈兑换后在支付应付费用时可使用代金券;\n" +
                "\n" +
                "2. 在星禾APP-我的-代金券，可查看已兑换的代金券；" +
                "或者在星禾管理平台-我的-代金券，查看已兑换的代金券;\n" +
                "\n" +
                "3. 从兑换日起6个月内代金券有效，过期后代金券将自动作废;\n" +
                "\n" +
                "4. 支付时提交多代金券总金额大于应付费用时，多余的代金券金额不退还;\n" +
                "\n" +
                "5. 同一公司所有账号产生的托盘使用应付费用均可使用代金券;\n" +
                "\n" +
                "6. 如有疑问，可拨打客服电话");

        return model;
    }

    @Override
    public void getIntegralDetail(String integralId) {
        subscribeSimple(MineApi.getInstance().getIntegralDetail(integralId), new CommonObserver<IntegralDetailModel>(mView.getContext()) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {
                mView.showMessage(throwable.getMessage());
            }

            @Override
            public void onNext(IntegralDetailModel model) {
                // The model is passed on as received, with no null check or field defaults applied
                // here.
                mView.refreshUI(model);

            }
        });
    }
}
