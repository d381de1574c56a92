/*
 * Asks the server for an order when the dialog loads its data. On a success code it keeps the
 * answer and loads the answer's url in the web view. Any other answer, or a network error, shows a
 * message and closes the dialog. Closing through dismisDialog, where WebDialog also sends the back
 * key, then checks the held order with the server and passes the answer, together with the order,
 * to SDKManager.handlePayCallBack.
 */
package com.xh.sdk.dialog;

import android.content.Context;

import com.xh.sdk.SDKManager;
import com.xh.sdk.bean.CheckOrderBean;
import com.xh.sdk.bean.OrderBean;
import com.xh.sdk.constants.SDKConstants;
import com.xh.sdk.interfaces.CallBack;
import com.xh.sdk.tools.HttpApi;

/**
 * Places the order, shows its cashier page, and on close asks whether it was paid.
 */
public class PayListDialog extends WebDialog {
    private OrderBean orderBean;

    public PayListDialog(Context context) {
        super(context);
    }

    @Override
    protected void initData() {
        showLoading();
        HttpApi.payOrder(new CallBack<OrderBean>() {
            @Override
            public void onSuccess(OrderBean response) {
                dismisLoading();
                if (response != null && response.getCode() == SDKConstants.Codes.success) {
                    orderBean = response;
                    setUrl(response.data.url);
                } else {
                    showShort(response != null ? response.getMsg() : "");
                    dismisDialog();
                }
            }

            @Override
            public void onError(String msg) {
                dismisLoading();
                networkConnectionFailed();
                dismisDialog();
            }
        });
    }

    @Override
    public void dismisDialog() {
        super.dismisDialog();
        // The order is read into a local and then cleared before the check. A second dismisDialog
        // call therefore sends no second check, and closing after a failed order checks nothing,
        // because the order was never set.
        final OrderBean order = orderBean;
        if (order == null) {
            return;
        }
        orderBean = null;
        HttpApi.checkOrder(new CallBack<CheckOrderBean>() {
            @Override
            public void onSuccess(CheckOrderBean response) {
                SDKManager.getInstance().handlePayCallBack(response, order);
            }

            @Override
            public void onError(String msg) {
                networkConnectionFailed();
            }
        }, order.data.my_order_no);
    }
}
