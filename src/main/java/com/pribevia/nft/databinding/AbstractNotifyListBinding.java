/*
 * Keeps typed references to a notification list layout's close icon, open-notification row and
 * that row's text, filled once by a subclass constructor that passes the views in its parameter
 * order.
 */
package com.pribevia.nft.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.pribevia.nft.widget.CustomRefreshLayout;

/**
 * 生成的databinding
 */
public abstract class AbstractNotifyListBinding extends ViewDataBinding {
    
    protected AbstractNotifyListBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivCloseNotification, RecyclerView recyclerView, CustomRefreshLayout refreshLayout, RelativeLayout rlOpenNotify, TextView tvOpenNotify) {
        super(_bindingComponent, _root, _localFieldCount);
        // Arguments are matched by position, not by name: ivCloseNotification becomes closeIcon
        // and rlOpenNotify becomes openNotifyRow.
        this.closeIcon = ivCloseNotification;
        this.openNotifyRow = rlOpenNotify;
        this.openNotifyText = tvOpenNotify;
    }
    
    
    @NonNull
    public final ImageView closeIcon;
    @NonNull
    public final RelativeLayout openNotifyRow;
    @NonNull
    public final TextView openNotifyText;
}
