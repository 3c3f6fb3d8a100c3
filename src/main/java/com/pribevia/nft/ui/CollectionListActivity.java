/*
 * Screen hosting the recommended collection list. It passes layout id 0 and a title to the base
 * class, and initViews places a RecommendCollectionFragment as its content.
 */
package com.pribevia.nft.ui;

import androidx.databinding.ViewDataBinding;

import com.pribevia.nft.base.BaseActivity;
import com.pribevia.nft.ui.fragment.RecommendCollectionFragment;

public final class CollectionListActivity extends BaseActivity<ViewDataBinding> {

    public CollectionListActivity() {
        super(0, "藏品记录");
    }

    @Override
    public void initViews() {
        replaceFragment(new RecommendCollectionFragment());
    }
}
