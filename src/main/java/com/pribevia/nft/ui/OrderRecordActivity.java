/*
 * Shows order records as swipeable pages, one per entry in tabs, with a tab strip kept in step
 * with the pager. initViews gives the whole tabs array to FragmentTabAdapter. TabLayoutMediator
 * then builds each tab from item_order_tab, using the pair's first element as the tab text.
 */
package com.pribevia.nft.ui;

import androidx.databinding.DataBindingUtil;

import com.google.android.material.tabs.TabLayoutMediator;
import com.pribevia.nft.R;
import com.pribevia.nft.base.BaseActivity;
import com.pribevia.nft.databinding.ActivityOrderRecordBinding;
import com.pribevia.nft.databinding.ItemOrderTabBinding;
import com.pribevia.nft.ui.adapter.FragmentTabAdapter;

import kotlin.Pair;

public final class OrderRecordActivity extends BaseActivity<ActivityOrderRecordBinding> {
    // tab label paired with the order status filter value
    private final Pair<String, String>[] tabs = new Pair[]{
            new Pair<>("全部", ""),
            new Pair<>("待支付", "0"),
            new Pair<>("已支付", "2"),
            new Pair<>("已取消", "3"),
    };

    public OrderRecordActivity() {
        super(R.layout.activity_order_record, "订单记录");
    }

    @Override
    public void initViews() {
        getBindingView().viewPager.setAdapter(new FragmentTabAdapter(this, tabs));
        // The two true flags make the mediator rebuild tabs when the adapter's data changes and
        // smooth-scroll the pager on tab taps. attach() has to follow setAdapter, because the
        // mediator reads the adapter's item count when it attaches.
        new TabLayoutMediator(getBindingView().tabLayout, getBindingView().viewPager, true, true, (tab, position) -> {
            // Inflated with a null parent and no attach, so the root view is free to be handed to
            // the tab as its custom view.
            ItemOrderTabBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.item_order_tab, null, false);
            binding.tabText.setText(tabs[position].getFirst());
            tab.setCustomView(binding.getRoot());
        }).attach();
    }
}
