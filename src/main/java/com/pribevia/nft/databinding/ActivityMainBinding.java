/*
 * Holds the home screen's navigator and pager as final fields, set once through the constructor;
 * the subclass passes the navigator before the pager.
 */
package com.pribevia.nft.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.pribevia.nft.widget.HomeBottomNavigator;

public abstract class ActivityMainBinding extends ViewDataBinding {

    public final HomeBottomNavigator bottomNavigator;
    public final ViewPager2 viewPager;

    /**
     * ActivityMainBindingImpl passes a localFieldCount of 0 because the layout observes no fields.
     */
    protected ActivityMainBinding(Object bindingComponent, View root, int localFieldCount
        , HomeBottomNavigator bottomNavigator
        , ViewPager2 viewPager
        ) {
        super(bindingComponent, root, localFieldCount);
        this.bottomNavigator = bottomNavigator;
        this.viewPager = viewPager;
    }

}
