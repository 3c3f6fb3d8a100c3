/*
 * Keeps the login form's five views as public final fields so callers reach them through the
 * binding; the subclass supplies them from its mapped slot array.
 */
package com.pribevia.nft.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.ViewDataBinding;

import com.pribevia.nft.widget.CornerTextView;

public abstract class LoginFormBindingBase extends ViewDataBinding {

    public final CheckBox allowProxyCheckBox;
    public final AppCompatButton loginButton;
    public final EditText phoneNumInput;
    public final CornerTextView sendCodeView;
    public final EditText verifyCodeInput;

    protected LoginFormBindingBase(Object bindingComponent, View root, int localFieldCount
        , CheckBox allowProxyCheckBox
        , AppCompatButton loginButton
        , EditText phoneNumInput
        , CornerTextView sendCodeView
        , EditText verifyCodeInput
        ) {
        // The parent must be constructed first; each view is then stored once, under the same name
        // as its parameter.
        super(bindingComponent, root, localFieldCount);
        this.allowProxyCheckBox = allowProxyCheckBox;
        this.loginButton = loginButton;
        this.phoneNumInput = phoneNumInput;
        this.sendCodeView = sendCodeView;
        this.verifyCodeInput = verifyCodeInput;
    }

}
