/*
 * Holds the edit text and image list as public final fields, set once in the constructor from
 * views the subclass takes out of the mapped array; the onNext button is also passed in.
 */
package com.pribevia.nft.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PublishPostBindingBase extends ViewDataBinding {

    public final EditText editText;
    public final RecyclerView imageList;

    protected PublishPostBindingBase(Object bindingComponent, View root, int localFieldCount
        , EditText editText
        , RecyclerView imageList
        , Button onNext
        ) {
        super(bindingComponent, root, localFieldCount);
        this.editText = editText;
        this.imageList = imageList;
    }

}
