/*
 * Declares the abstract base of the splash screen binding, whose constructor passes the binding
 * component, root view and observed-field count on to ViewDataBinding.
 */
package com.pribevia.nft.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;

/**
 * The subclass passes 0 for localFieldCount, since nothing is observed.
 */
public abstract class ActivitySplashBinding extends ViewDataBinding {

    protected ActivitySplashBinding(Object bindingComponent, View root, int localFieldCount
        , ProgressBar progressCircular
        ) {
        super(bindingComponent, root, localFieldCount);
    }

}
