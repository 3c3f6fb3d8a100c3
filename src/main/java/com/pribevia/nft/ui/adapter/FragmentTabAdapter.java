package com.pribevia.nft.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.e_2;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.pribevia.nft.ui.fragment.OrderListFragment;

public final class FragmentTabAdapter extends FragmentStateAdapter {
    private final h.k_2<String, String>[] tabs;

    public FragmentTabAdapter(final e_2 fa, final h.k_2<String, String>[] tabs) {
        super(fa);

        this.tabs = tabs;
    }

    @Override
    public Fragment e(final int position) {
        // Each page is built from tabs[position].d(). The page count equals the array length, so
        // every position asked for lies in range.
        return OrderListFragment.Companion.newInstance(tabs[position].d());
    }

    @Override
    public int getItemCount() {
        return this.tabs.length;
    }
}
