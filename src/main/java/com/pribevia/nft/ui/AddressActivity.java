/*
 * Shows and saves the user's delivery address. initViews requests the stored address and fills the
 * name, phone and address fields, then wires the save button to submit, which validates the three
 * fields in order and sends them to updateAddress. Both requests run through the loading-message
 * transformer and are bound to the activity lifecycle so they are disposed at ON_DESTROY; a
 * successful save shows a toast and closes the screen.
 */
package com.pribevia.nft.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.pribevia.nft.R;
import com.pribevia.nft.api.ApiResult;
import com.pribevia.nft.api.ApiService;
import com.pribevia.nft.api.RxLoadingTransformer;
import com.pribevia.nft.base.BaseActivity;
import com.pribevia.nft.databinding.AddressEditBinding;
import com.pribevia.nft.entity.AddressEntity;
import com.pribevia.nft.util.ToastUtils;

public final class AddressActivity extends BaseActivity<AddressEditBinding> {

    public AddressActivity() {
        super(R.layout.activity_address, "收货地址");
    }

    @Override
    public void initViews() {

        // Bound to ON_DESTROY, so the result is not delivered to fillForm after the activity is
        // destroyed.
        RxLoadingTransformer.INSTANCE
                .withLoadingMessage(RxLoadingTransformer.INSTANCE.applySchedulers(ApiService.holder.getApi().getAddress()), this, "请求中...")
                .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::fillForm);

        getBindingView().saveButton.setOnClickListener(this::submit);
    }

    /**
     * A result that is not ok leaves the form as laid out; when ok, getData is used without a null
     * check, and only non-empty fields are written, so a blank server value keeps whatever the
     * edit already shows.
     */
    private void fillForm(ApiResult<AddressEntity> result) {
        if (result.isOk()) {
            if (!TextUtils.isEmpty(result.getData().getUsername())) {
                getBindingView().nameEdit.setText(result.getData().getUsername());
            }

            if (!TextUtils.isEmpty(result.getData().getPhone())) {
                getBindingView().phoneEdit.setText(result.getData().getPhone());
            }

            if (!TextUtils.isEmpty(result.getData().getDetail())) {
                getBindingView().addressEdit.setText(result.getData().getDetail());
            }
        }
    }


    private void submit(View view) {
        // Checks run name, then phone, then address, and only the first failing one shows a toast;
        // the length test alone decides the name, so "A" is rejected and "AB" passes.
        if (!getBindingView().nameEdit.getText().toString().isEmpty() && getBindingView().nameEdit.getText().toString().length() >= 2) {

            // Only the length is checked: any 11 characters pass, while a 10- or 12-character
            // entry gets the phone toast.
            if (!getBindingView().phoneEdit.getText().toString().isEmpty() && getBindingView().phoneEdit.getText().toString().length() == 11) {
                if (getBindingView().addressEdit.getText().toString().isEmpty()) {
                    ToastUtils.INSTANCE.show("请输入收货地址", Toast.LENGTH_SHORT);
                    return;
                }

                // The three fields are sent exactly as typed, without trimming.
                RxLoadingTransformer.INSTANCE
                        .withLoadingMessage(
                                RxLoadingTransformer.INSTANCE.applySchedulers(ApiService.holder.getApi().updateAddress(
                                        getBindingView().nameEdit.getText().toString(),
                                        getBindingView().phoneEdit.getText().toString(),
                                        getBindingView().addressEdit.getText().toString()
                                )), this, "请求中...")
                        .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(this::onSaveResult);

            } else {
                ToastUtils.INSTANCE.show("请输入正确的手机号", Toast.LENGTH_SHORT);
            }
        } else {
            ToastUtils.INSTANCE.show("请输入合法的姓名", Toast.LENGTH_SHORT);
        }
    }

    /**
     * A result that is not ok leaves the screen open with the user's input; only success shows the
     * toast and finishes.
     */
    private void onSaveResult(ApiResult result) {
        if (result.isOk()) {
            ToastUtils.INSTANCE.show("保存成功", Toast.LENGTH_SHORT);
            finish();
        }
    }
}
