/*
 * Binds the fragment's inflated view to its data-binding class once the view exists, then hands
 * over to the subclass's initViews. The layout id goes to the Fragment constructor, which inflates
 * it. If binding fails or yields null, the error is printed, binding stays unset and getBinding
 * throws.
 */
package com.pribevia.nft.base;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseBindingFragment<VB extends ViewDataBinding> extends Fragment {

    public VB binding;

    public BaseBindingFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    /**
     * Throws while binding is unset, so it is only usable from initViews onward.
     */
    public final VB getBinding() {
        VB current = binding;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bindingView");
        }
        return current;
    }

    public final void setBinding(VB vb) {
        binding = vb;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            ViewDataBinding viewDataBinding = DataBindingUtil.bind(view);
            Objects.requireNonNull(viewDataBinding);
            setBinding((VB) viewDataBinding);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();
    }

    public abstract void initViews();

}
