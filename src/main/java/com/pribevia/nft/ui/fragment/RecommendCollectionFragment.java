/*
 * Shows recommended collections using the list and adapter machinery of BaseListFragment, with the
 * request and adapter supplied here. Each row opens the collection detail screen for its nft_code.
 */
package com.pribevia.nft.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pribevia.nft.api.ApiResult;
import com.pribevia.nft.api.ApiService;
import com.pribevia.nft.base.BaseListFragment;
import com.pribevia.nft.base.IntentUtils;
import com.pribevia.nft.entity.CollectionEntity;
import com.pribevia.nft.entity.CollectionListEntity;
import com.pribevia.nft.ui.CollectionDetailActivity;
import com.pribevia.nft.ui.adapter.CollectionHistoryAdapter;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

public final class RecommendCollectionFragment extends BaseListFragment<CollectionEntity, ViewDataBinding> {
    public RecommendCollectionFragment() {
        super();
    }

    @Override
    public BaseQuickAdapter<CollectionEntity, ?> createAdapter() {
        CollectionHistoryAdapter collectionHistoryAdapter = new CollectionHistoryAdapter();
        collectionHistoryAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> openCollectionDetail(collectionHistoryAdapter, this, baseQuickAdapter, view, position));
        return collectionHistoryAdapter;
    }

    /**
     * Unlike MineFragment there is no serial-number check, so every row opens the detail screen.
     */
    private static final void openCollectionDetail(CollectionHistoryAdapter collectionHistoryAdapter, RecommendCollectionFragment recommendCollectionFragment, BaseQuickAdapter baseQuickAdapter, View view, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("nft_code", collectionHistoryAdapter.getItem(position).getNft_code());
        IntentUtils.startFragmentActivityWithArgs(recommendCollectionFragment, CollectionDetailActivity.class, bundle);
    }

    @Override
    public Observable<List<CollectionEntity>> createRequest() {
        // Same list endpoint as MineFragment, called with "1" instead of "0"; it makes no login
        // check.
        return ApiService.holder.getApi().getCollectionList("1").map(apiResult -> toCollections(apiResult));
    }

    /**
     * Casts the response data to CollectionListEntity; the response must carry data.
     */
    private static final List toCollections(ApiResult apiResult) {
        return ((CollectionListEntity) apiResult.getData()).getCollections();
    }
}
