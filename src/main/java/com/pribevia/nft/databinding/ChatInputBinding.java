/*
 * Two-way binds the chat input's edit text to the status message LiveData of an ImLoginViewModel.
 * setViewModel stores the model, marks a dirty bit and asks for a rebind. executeBindings then
 * reads the LiveData, registers it as local field 0 and pushes its value into the edit text.
 * Typing flows back through inputTextListener into the same LiveData, whose observer marks bit 0x1
 * via onFieldChange and schedules the next pass. dirtyFlags is the shared state and is always read
 * and written under this object's lock. The LiveData is only observed once a lifecycle owner has
 * been set on the binding.
 */
package com.pribevia.nft.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.pribevia.nft.R;
import com.pribevia.nft.face.ImLoginViewModel;
import com.pribevia.nft.widget.KeyboardLinearLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.TIMMentionEditText;

public class ChatInputBinding extends AbstractChatInputBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Slots 2 to 8 come from these ids. Slot 0 is the root layout and slot 1 is the edit text,
     * which mapBindings finds by its binding tag, so nine slots are needed.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(R.id.chat_warning, 2);
        viewIdMap.put(R.id.recyclerView, 3);
        viewIdMap.put(R.id.bottomLayout, 4);
        viewIdMap.put(R.id.btn_emoji, 5);
        viewIdMap.put(R.id.btn_add, 6);
        viewIdMap.put(R.id.btn_send, 7);
        viewIdMap.put(R.id.more_groups, 8);
    }

    // bit 0x1: status message value, 0x2: view model, 0x4: listeners set up once
    private long dirtyFlags = -1;

    public ChatInputBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, includes, viewIdMap));
    }

    public void invalidateAll() {
        synchronized (this) {
            // Sets only bit 0x4, which still falls inside the 7 mask, so the text is re-read as
            // well; it is also the bit that lets the watcher be attached.
            dirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing under the lock means a bit set by another thread mid-pass is kept
        // for the next pass rather than lost.
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String statusMsg = null;
        ImLoginViewModel viewModel = this.viewModel;
        MutableLiveData<java.lang.String> viewModelStatusMessage = null;

        if ((dirtyFlags & 7) != 0) {



                if (viewModel != null) {
                    // read viewModel.statusMessage
                    viewModelStatusMessage = viewModel.getStatusMessage();
                }
                // Moves local field 0 to the current LiveData and drops any earlier one; with a
                // null view model this removes the old observer.
                updateLiveDataRegistration(0, viewModelStatusMessage);


                if (viewModelStatusMessage != null) {
                    // read viewModel.statusMessage.getValue()
                    statusMsg = viewModelStatusMessage.getValue();
                }
        }
        if ((dirtyFlags & 7) != 0) {

            // Example: typing "hi" sets the LiveData to "hi", bit 0x1 triggers a pass, and setText
            // returns early because the text already matches, so the cursor stays put and no loop
            // starts. A null message empties the field.
            TextViewBindingAdapter.setText(this.inputEdit, statusMsg);
        }
        if ((dirtyFlags & 4) != 0) {

            // Runs only on passes carrying bit 0x4, which only the initial flags and invalidateAll
            // set; the watcher calls inputTextListener after each edit.
            TextViewBindingAdapter.setTextWatcher(this.inputEdit, null, null, null, inputTextListener);
        }
    }
    /**
     * Writes the edit text's current string into the view model's status message; if the view
     * model or its LiveData is null, the typed text is not stored anywhere.
     */
    private InverseBindingListener inputTextListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.statusMessage.getValue()
            //         is viewModel.getStatusMessage().setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(inputEdit);
            // localize variables for thread safety
            // viewModel
            ImLoginViewModel viewModel = ChatInputBinding.this.viewModel;
            // viewModel.statusMessage
            MutableLiveData<java.lang.String> viewModelStatusMessage = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.statusMessage != null
            boolean viewModelStatusMessageJavaLangObjectNull1 = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {



                viewModelStatusMessage = viewModel.getStatusMessage();

                viewModelStatusMessageJavaLangObjectNull1 = (viewModelStatusMessage) != (null);
                if (viewModelStatusMessageJavaLangObjectNull1) {




                    viewModelStatusMessage.setValue(callbackArg_0);
                }
            }
        }
    };
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // A true result makes ViewDataBinding schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChatTextChanged((MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChatTextChanged(MutableLiveData<java.lang.String> ViewModelChatText, int fieldId) {
        switch (fieldId) {
            // Field id 0 is how a LiveData reports a new value; setting bit 0x1 makes the next
            // pass re-read it.
            case 0: {
                synchronized (this) {
                        dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(ImLoginViewModel viewModel) {
        // Stored before the flag is set so that the scheduled pass reads the new model.
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        // Notifies callbacks added with addOnPropertyChangedCallback that property id 1 changed.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    private ChatInputBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, the status message LiveData registered in executeBindings.
        super(bindingComponent, root, 1
            , (LinearLayout) bindings[4]
            , (ImageButton) bindings[6]
            , (ImageButton) bindings[5]
            , (ImageButton) bindings[7]
            , (TextView) bindings[2]
            , (TIMMentionEditText) bindings[1]
            , (KeyboardLinearLayout) bindings[0]
            , (RelativeLayout) bindings[8]
            , (RecyclerView) bindings[3]
            );
        // Frees the tags mapBindings matched on, so app code can use them.
        this.inputEdit.setTag(null);
        this.keyboardLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

}
