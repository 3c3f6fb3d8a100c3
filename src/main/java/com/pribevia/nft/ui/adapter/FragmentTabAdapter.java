package com.pribevia.nft.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.pribevia.nft.ui.fragment.OrderListFragment;

public final class FragmentTabAdapter extends FragmentStateAdapter {
    private final kotlin.Pair<String, String>[] tabs;

    public FragmentTabAdapter(final FragmentActivity activity, final kotlin.Pair<String, String>[] tabs) {
        super(activity);

        this.tabs = tabs;
    }

    @Override
    public Fragment createFragment(final int position) {
        // Each page is built from tabs[position].getSecond(). The page count equals the array length, so
        // every position asked for lies in range.
        return OrderListFragment.Companion.newInstance(tabs[position].getSecond());
    }

    @Override
    public int getItemCount() {
        return this.tabs.length;
    }
}
