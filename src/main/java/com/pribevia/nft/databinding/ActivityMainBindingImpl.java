package com.pribevia.nft.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.viewpager2.widget.ViewPager2;

import com.pribevia.nft.R;
import com.pribevia.nft.widget.HomeBottomNavigator;

/** Binding for the home screen (R.layout.activity_main): the tab pager and its bottom bar. */
public class ActivityMainBindingImpl extends ActivityMainBinding {

    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        // Slot 0 is the root. The navigator's own layout is bound by the navigator itself.
        viewIdMap.put(R.id.bottomNavigator, 1);
        viewIdMap.put(R.id.viewPager, 2);
    }

    private long dirtyFlags = -1;

    public ActivityMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, viewIdMap));
    }

    private ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views follow ActivityMainBinding's parameter order.
        super(bindingComponent, root, 0
            , (HomeBottomNavigator) bindings[1]
            , (ViewPager2) bindings[2]
            );
        // The root's "layout/activity_main_0" tag is replaced by the binding.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        // The layout binds no expressions: MainActivity sets up the pager and the navigator.
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
