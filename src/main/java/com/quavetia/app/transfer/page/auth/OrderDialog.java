/*
 * Bottom sheet that shows the selected product and its price, lets the user pick a cash pay type
 * and starts payment. It reads and writes the same ActivityAuthorizeVModel as
 * ActivityAuthorizeGuide, which adds this dialog when an auth type is set. The product is taken
 * from the model in onCreate, and the pay-type observer keeps both check marks and the pay button
 * text in step. onDetach clears the auth type again.
 */
package com.quavetia.app.transfer.page.auth;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.quavetia.app.base.bo.product.AppProduct;
import com.quavetia.app.base.enums.CashPayType;
import com.quavetia.app.base.ui.ErrorMessageDialog;
import com.quavetia.app.base.ui.SimpleLoadingDialog;
import com.quavetia.app.base.ui.SnowBottomDialog;
import com.quavetia.app.transfer.ui.MyCheckBox;
import com.quavetia.app.transfer.utils.ModelFactoryProtect;
import com.quavetia.app.wykc.R;

import java.util.Locale;

public class OrderDialog extends SnowBottomDialog {
    public static OrderDialog newInstance(){
        return new OrderDialog();
    }

    public AppProduct product;
    public TextView vProductName;
    public TextView vProdPrice;
    public TextView vPayBtnTip;
    public ActivityAuthorizeVModel activityAuthorizeVModel;

    public MyCheckBox vSelectFlagWx;
    public MyCheckBox vSelectFlagAli;

    public SimpleLoadingDialog checking = SimpleLoadingDialog.create();
    public Handler handler;

    public OrderDialog() {
        super(R.layout.order_view_layout);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Using requireActivity() as the owner makes this the activity's model instance, not one
        // private to the dialog.
        activityAuthorizeVModel = new ViewModelProvider(requireActivity(), new ModelFactoryProtect())
                .get(ActivityAuthorizeVModel.class);
        // The product is read once, at creation, and every later name and price text in this
        // dialog comes from it.
        product = activityAuthorizeVModel.getSelectedProduct();
        handler = new Handler();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vProductName = view.findViewById(R.id.order_info_name);
        vProdPrice = view.findViewById(R.id.order_pay_number);
        vPayBtnTip = view.findViewById(R.id.btn_make_pay_tip);

        vProductName.setText(String.format(Locale.CHINA, "【%s】", product.getName()));
        String price = ActivityAuthorizeGuide.formatPrice(product.getPrice());
        vProdPrice.setText(String.format(Locale.CHINA, "%s元", price));
        view.findViewById(R.id.pay_type_wx_layout).setOnClickListener(onClick);
        view.findViewById(R.id.pay_type_ali_layout).setOnClickListener(onClick);
        view.findViewById(R.id.btn_make_pay).setOnClickListener(onClick);
        vSelectFlagWx = view.findViewById(R.id.select_flag_wx);
        vSelectFlagAli = view.findViewById(R.id.select_flag_ali);

        activityAuthorizeVModel.observePayType(this, cashPayType -> {
            // While no pay type has been chosen, wx is shown as selected and named in the button
            // text.
            if (cashPayType == null) cashPayType = CashPayType.wx;
            vSelectFlagWx.setSelected(CashPayType.wx.equals(cashPayType));
            vSelectFlagAli.setSelected(CashPayType.aliPay.equals(cashPayType));
            String payTip = ActivityAuthorizeGuide.formatPrice(product.getPrice());
            vPayBtnTip.setText(String.format(Locale.CHINA, "%s %s元", cashPayType.desc, payTip));
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The activity's auth-type observer ignores null, so leaving null behind means a later
        // redelivery will not reopen this dialog.
        activityAuthorizeVModel.setAuthType(null);
    }

    public View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Pay-type taps only update the model. The observer set up in onViewCreated redraws
            // the check marks and button text.
            switch (v.getId()) {
                case R.id.pay_type_wx_layout:
                    activityAuthorizeVModel.setPayType(CashPayType.wx);
                    break;
                case R.id.pay_type_ali_layout:
                    activityAuthorizeVModel.setPayType(CashPayType.aliPay);
                    break;
                case R.id.btn_make_pay:
                    // triggerPay reports whether the request was accepted. On true the dialog
                    // closes through onBackPress. On false an error dialog is shown, and the
                    // dialog closes once that error is dismissed.
                    boolean result = activityAuthorizeVModel.triggerPay();
                    if (result) {
                        onBackPress();
                    } else {
                        ErrorMessageDialog.create("支付请求失败", -1L)
                                .setOnDismiss(dialogInterface -> {
                                        OrderDialog.this.onBackPress();
                                })
                                .show(getParentFragmentManager(), "error");
                    }
                    break;
                default:
            }
        }
    };
}
