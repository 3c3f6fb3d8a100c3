/*
 * Holds typed references to the views of a chat input layout so screens reach them without
 * lookups. A concrete subclass hands nine views to the constructor after the three values
 * ViewDataBinding needs, and each lands in a public final field. The view model slot is state
 * shared with the subclass: the subclass must supply setViewModel to fill it, and getViewModel
 * returns whatever was stored, or null before that.
 */
package com.pribevia.nft.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.pribevia.nft.face.ImLoginViewModel;
import com.pribevia.nft.widget.KeyboardLinearLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.TIMMentionEditText;

/**
 * 生成的databinding
 */
public abstract class AbstractChatInputBinding extends ViewDataBinding {
    
    /**
     * emojiButton is stored as centerButton and sendButton as rightButton. Callers use the
     * field names, so the subclass must pass views in this parameter order.
     */
    protected AbstractChatInputBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout inputBar, ImageButton addButton, ImageButton emojiButton, ImageButton sendButton, TextView titleText, TIMMentionEditText inputEdit, KeyboardLinearLayout keyboardLayout, RelativeLayout moreGroups, RecyclerView messageList) {
        // ViewDataBinding is set up before any field is assigned. The view fields then follow the
        // parameter order, with addButton ending up in leftButton.
        super(_bindingComponent, _root, _localFieldCount);
        this.inputBar = inputBar;
        this.leftButton = addButton;
        this.centerButton = emojiButton;
        this.rightButton = sendButton;
        this.titleText = titleText;
        this.inputEdit = inputEdit;
        this.keyboardLayout = keyboardLayout;
        this.moreGroups = moreGroups;
        this.messageList = messageList;
    }
    
    public abstract void setViewModel(ImLoginViewModel viewModel);
    
    /**
     * Stays null until a subclass assigns it, and is read back without synchronisation.
     */
    protected ImLoginViewModel viewModel;

    public ImLoginViewModel getViewModel() {
        return viewModel;
    }
    
    /**
     * This is the LinearLayout passed as inputBar, held separately from the _root view given to
     * ViewDataBinding.
     */
    @NonNull
    public final LinearLayout inputBar;
    @NonNull
    public final ImageButton leftButton;
    @NonNull
    public final ImageButton centerButton;
    @NonNull
    public final ImageButton rightButton;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TIMMentionEditText inputEdit;
    @NonNull
    public final KeyboardLinearLayout keyboardLayout;
    @NonNull
    public final RelativeLayout moreGroups;
    @NonNull
    public final RecyclerView messageList;
}
