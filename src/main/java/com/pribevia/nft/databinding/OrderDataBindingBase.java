/*
 * Parent for the order data binding; its constructor takes the content and title views and passes
 * the component, root and field count to ViewDataBinding.
 */
package com.pribevia.nft.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class OrderDataBindingBase extends ViewDataBinding {

    protected OrderDataBindingBase(Object bindingComponent, View root, int localFieldCount
        , TextView tvOrderDataContent
        , TextView tvOrderDataTitle
        ) {
        super(bindingComponent, root, localFieldCount);
    }

}
