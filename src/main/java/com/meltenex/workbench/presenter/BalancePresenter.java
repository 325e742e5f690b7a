/*
 * Loads the account balance list through MineApi and passes the BalanceListModel to the view, or
 * shows the error message if the request fails. The request is subscribed through the base
 * presenter's subscribeSimple, with a CommonObserver bound to the view's context. A private
 * builder also assembles a fixed BalanceListModel locally, with twenty-five entries and a set
 * current amount, without any network call.
 */
package com.meltenex.workbench.presenter;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.mine_model.BalanceListModel;
import com.meltenex.basemodule.model.mine_model.BalanceModel;
import com.meltenex.workbench.api.MineApi;
import com.meltenex.workbench.contract.BalanceContract;

import java.util.ArrayList;
import java.util.List;

public class BalancePresenter extends BalanceContract.Presenter {
    public BalancePresenter(BalanceContract.View mView) {
        super(mView);
    }

    // Local sample data for the balance list
    private BalanceListModel getData() {
        BalanceListModel data = new BalanceListModel();

        List<BalanceModel> arrays = new ArrayList<>();
        // Each loop adds five entries, and each amount is a prefix followed by the loop index. For
        // example, "+10" with i from 0 to 4 gives "+100" through "+104". The five loops yield 25
        // entries in insertion order.
        for (int i = 0; i < 5; i++) {
            BalanceModel model = new BalanceModel();
            model.setAmount("+10" + i);
            model.setOperationTime("2019-09-28");
            model.setOperationType("1");
            arrays.add(model);
        }

        for (int i = 0; i < 5; i++) {
            BalanceModel model = new BalanceModel();
            model.setAmount("+20" + i);
            model.setOperationTime("2019-08-28");
            model.setOperationType("7");
            arrays.add(model);
        }

        for (int i = 0; i < 5; i++) {
            BalanceModel model = new BalanceModel();
            model.setAmount("+30" + i);
            model.setOperationTime("2018-07-28");
            model.setOperationType("1");
            arrays.add(model);
        }

        // This loop and the next repeat the "+30" amounts of the previous loop, so those fifteen
        // entries differ only in their operation time.
        for (int i = 0; i < 5; i++) {
            BalanceModel model = new BalanceModel();
            model.setAmount("+30" + i);
            model.setOperationTime("2017-06-22");
            model.setOperationType("1");
            arrays.add(model);
        }

        for (int i = 0; i < 5; i++) {
            BalanceModel model = new BalanceModel();
            model.setAmount("+30" + i);
            model.setOperationTime("2016-10-22");
            model.setOperationType("1");
            arrays.add(model);
        }


        // The current amount is a fixed string set apart from the entries, so it is not derived
        // from their amounts.
        data.setCurrentAmount("300.55");
        data.setBalanceLogList(arrays);


        return data;
    }


    @Override
    public void getBalanceList() {
        subscribeSimple(MineApi.getInstance().getBalanceList(), new CommonObserver<BalanceListModel>(mView.getContext()) {
            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {
                // A failure only shows a message and the view is not refreshed, so it keeps
                // whatever it last displayed.
                mView.showMessage(throwable.getMessage());
            }

            @Override
            public void onNext(BalanceListModel model) {
                mView.refreshUI(model);
            }
        });
    }
}
