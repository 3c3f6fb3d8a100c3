/*
 * Base for fragments that show a paged list in a RecyclerView inside a pull-to-refresh layout.
 * initViews finds both views, attaches the lazily created adapter, registers the fragment as
 * refresh delegate and shows a loading view before the first loadData. loadData runs the
 * subclass's request on an IO thread, hands results to onDataLoaded on the main thread and routes
 * errors to onLoadError. The page and keyword fields are shared by refresh, load-more and these
 * callbacks: a refresh resets to page 1, and load-more advances the page only when a keyword is
 * set.
 */
package com.pribevia.nft.base;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import autodispose2.AutoDispose;
import autodispose2.ObservableSubscribeProxy;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.pribevia.nft.MNApplication;
import com.pribevia.nft.R;
import com.pribevia.nft.util.NetworkUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * M is the item type the adapter shows and the request returns; VB is the binding type passed on
 * to BaseBindingFragment.
 */
public abstract class BaseListFragment<M, VB extends ViewDataBinding> extends BaseBindingFragment<VB>
        implements BGARefreshLayout.BGARefreshLayoutDelegate, OnLoadMoreListener {

    /**
     * Built on the first getAdapter call by createAdapter, so a subclass's createAdapter runs
     * after construction rather than from this constructor.
     */
    private final Lazy<BaseQuickAdapter<M, ?>> adapter;
    public RecyclerView recyclerView;
    public BGARefreshLayout refreshLayout;
    /**
     * 1-based page of the current request; 1 means the result replaces the list, higher values
     * append to it.
     */
    private int page;
    /**
     * A null or empty keyword makes onLoadMore end paging instead of fetching; every refresh
     * clears it.
     */
    private String keyword;

    public BaseListFragment(int contentLayoutId) {
        super(contentLayoutId);

        // Wraps createAdapter as the function the lazy holder calls once.
        final class AdapterFactory extends Lambda<BaseQuickAdapter<M, ?>> implements Function0<BaseQuickAdapter<M, ?>> {
            @Override
            public final BaseQuickAdapter<M, ?> invoke() {
                return BaseListFragment.this.createAdapter();
            }

            AdapterFactory() {
                super(0);
            }
        }
        adapter = LazyKt.lazy(new AdapterFactory());

        // Paging starts at page 1 so the first load replaces the list.
        this.page = 1;
    }

    /**
     * Mask bit 1 picks the default layout: with a mask of 1 contentLayoutId is ignored and
     * fragment_list is used, with 0 it is kept.
     */
    public BaseListFragment(int contentLayoutId, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? R.layout.fragment_list : contentLayoutId);
    }

    public BaseListFragment() {
        // Mask 1 selects the fragment_list layout.
        this(0, 1, null);
    }

    /**
     * The loading layout stays as the adapter's empty view until loadData's result or failure
     * replaces it.
     */
    public void showLoading() {
        getAdapter().setEmptyView(R.layout.layout_list_loading);
        loadData();
    }

    /**
     * Layout that showEmptyView inflates; views with ids tv_empty, btn_empty and iv_empty are
     * filled when present, so an override can supply its own layout.
     */
    public int getEmptyLayoutId() {
        return R.layout.layout_list_empty;
    }

    /**
     * Turns on automatic load-more and routes it to onLoadMore; passing false leaves the module's
     * settings as they are.
     */
    public final void setLoadMoreEnabled(boolean isEnable) {
        if (isEnable) {
            getAdapter().getLoadMoreModule().setAutoLoadMore(true);
            getAdapter().getLoadMoreModule().setEnableLoadMore(true);
            getAdapter().getLoadMoreModule().setOnLoadMoreListener(this);
        }
    }

    /**
     * Builds the request for the current page and keyword; returning null makes loadData show the
     * network-error layout instead of loading.
     */
    public abstract Observable<List<M>> createRequest();

    /**
     * Starts a refresh, which reaches onBGARefreshLayoutBeginRefreshing through the delegate set
     * in initViews and reloads page 1.
     */
    private static final void onRetryClick(final BaseListFragment fragment, View v) {
        fragment.getRefreshLayout().beginRefreshing();
    }

    /**
     * A failed load-more steps the page back, e.g. 3 to 2, so the next load-more asks for page 3
     * again, and marks the footer failed; a failed first page ends the refresh and shows the empty
     * layout with a failure text that refreshes on tap.
     */
    private static final void onLoadError(final BaseListFragment fragment, Throwable error) {
        if (fragment.getPage() > 1) {
            fragment.setPage(fragment.getPage() - 1);
            fragment.getAdapter().getLoadMoreModule().loadMoreFail();
        } else {
            fragment.getRefreshLayout().endRefreshing();
            fragment.getAdapter().setEmptyView(R.layout.layout_list_empty);
            FrameLayout layout = fragment.getAdapter().getEmptyLayout();
            if (layout != null) {
                ((TextView) layout.findViewById(R.id.tv_empty)).setText("加载失败，点击重试");
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onEmptyViewClick(fragment, view);
                    }
                });
            }
        }
    }

    /**
     * As with onRetryClick, a tap on the failure view starts a full refresh.
     */
    private static final void onEmptyViewClick(final BaseListFragment fragment, View v) {
        fragment.getRefreshLayout().beginRefreshing();
    }

    /**
     * On page 1 the items replace the adapter's data, or with no items the default empty view is
     * shown, and the refresh indicator stops. On later pages an empty result ends paging,
     * otherwise the items are appended and the footer is reset for the next load. Items are copied
     * into a new list, so the adapter does not keep the list the request returned.
     */
    private static final void onDataLoaded(final BaseListFragment fragment, List list) {
        if (fragment.getPage() == 1) {
            if (list == null || list.isEmpty()) {
                // Mask 15 sets bits 1, 2, 4 and 8, so all four arguments take defaults: the
                // default image and message, no action text and no listener, which hides the
                // button.
                showEmptyView$default(fragment, 0, null, null, null, 15, null);
            } else {
                fragment.getAdapter().setList(new ArrayList<>(list));
            }
            fragment.getRefreshLayout().endRefreshing();
        } else {
            if (list.isEmpty()) {
                fragment.getAdapter().getLoadMoreModule().loadMoreEnd();
                return;
            }
            fragment.getAdapter().addData(new ArrayList<>(list));
            fragment.getAdapter().getLoadMoreModule().loadMoreComplete();
        }
    }

    /**
     * Fills in defaults for showEmptyView per mask bit: 1 image, 2 message, 4 action, 8 listener;
     * a set bit replaces the passed value. For example mask 2 keeps the given image, uses the
     * default message and passes action and listener through unchanged. A non-null superCall
     * throws.
     */
    public static void showEmptyView$default(
            BaseListFragment fragment,
            int imageRes,
            CharSequence message,
            CharSequence action,
            View.OnClickListener actionListener,
            int mask,
            Object superCall
    ) {
        if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: buildEmptyView");
        }
        if ((mask & 1) != 0) {
            imageRes = R.drawable.def_loading_error;
        }
        if ((mask & 2) != 0) {
            message = "这里什么都没有";
        }
        if ((mask & 4) != 0) {
            action = null;
        }
        if ((mask & 8) != 0) {
            actionListener = null;
        }
        fragment.showEmptyView(imageRes, message, action, actionListener);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A refresh always starts over at page 1 with the keyword cleared, so load-more ends
        // paging until a keyword is set again.
        this.page = 1;
        this.keyword = null;
        loadData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false leaves paging to the adapter's load-more module rather than the refresh
        // layout's own loading-more.
        return false;
    }

    @Override
    public void onLoadMore() {
        // Ignored while a refresh is running, so a load-more cannot overlap a page-1 reload or
        // change the page it uses.
        if (getRefreshLayout().getCurrentRefreshStatus() != BGARefreshLayout.RefreshStatus.REFRESHING) {
            // Without a keyword paging is ended; with one the page is advanced, e.g. 1 to 2, and
            // requested.
            if (this.keyword == null || this.keyword.length() == 0) {
                getAdapter().getLoadMoreModule().loadMoreEnd();
            } else {
                this.page += 1;
                loadData();
            }
        }
    }

    /**
     * Called once, lazily, by getAdapter.
     */
    public abstract BaseQuickAdapter<M, ?> createAdapter();

    /**
     * LinearLayoutManager with only a context lays items out vertically; override for grids or
     * other layouts.
     */
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(requireContext());
    }

    /**
     * Order matters: the views must be found before getRecyclerView and getRefreshLayout, which
     * throw while unset, and the delegate must be set before loading so refresh callbacks reach
     * this fragment.
     */
    @Override
    public void initViews() {
        setRefreshLayout(requireView().findViewById(R.id.refreshLayout));
        setRecyclerView(requireView().findViewById(R.id.recyclerView));
        getRecyclerView().setLayoutManager(createLayoutManager());
        getRecyclerView().setAdapter(getAdapter());
        // setAdapter above has already attached the adapter to the RecyclerView.
        getAdapter().setFooterWithEmptyEnable(true);
        // With the footer flag above, lets header and footer show while the empty view is
        // displayed instead of being hidden by it.
        getAdapter().setHeaderWithEmptyEnable(true);
        getRefreshLayout().setDelegate(this);
        // A detached fragment stops here, before requireContext, which throws without a context.
        if (!isAdded()) {
            return;
        }
        BGANormalRefreshViewHolder viewHolder = new BGANormalRefreshViewHolder(requireContext(), true);
        getRefreshLayout().setRefreshViewHolder(viewHolder);
        showLoading();
    }

    /**
     * Inflates getEmptyLayoutId as the adapter's empty view and fills it: an empty message hides
     * the text, an empty action hides the button, otherwise each gets its text; the image is
     * always set and the listener is only attached when non-null.
     */
    public void showEmptyView(int imageRes, CharSequence message, CharSequence action, View.OnClickListener actionListener) {
        getAdapter().setEmptyView(getEmptyLayoutId());
        FrameLayout emptyLayout = getAdapter().getEmptyLayout();
        if (emptyLayout != null) {
            if (message == null || message.length() == 0) {
                TextView tv_empty = emptyLayout.findViewById(R.id.tv_empty);
                if (tv_empty != null) {
                    tv_empty.setVisibility(View.INVISIBLE);
                }
            } else {
                TextView tv_empty = emptyLayout.findViewById(R.id.tv_empty);
                if (tv_empty != null) {
                    tv_empty.setText(message);
                }
            }

            if (action == null || action.length() == 0) {
                TextView btn_empty = emptyLayout.findViewById(R.id.btn_empty);
                if (btn_empty != null) {
                    btn_empty.setVisibility(View.INVISIBLE);
                }
            } else {
                emptyLayout.findViewById(R.id.btn_empty).setVisibility(View.VISIBLE);
                TextView btn_empty = emptyLayout.findViewById(R.id.btn_empty);
                if (btn_empty != null) {
                    btn_empty.setText(action);
                }
            }

            ImageView iv_empty = emptyLayout.findViewById(R.id.iv_empty);
            if (iv_empty != null) {
                iv_empty.setImageResource(imageRes);
            }

            if (actionListener != null) {
                View btn_empty = emptyLayout.findViewById(R.id.btn_empty);
                if (btn_empty != null) {
                    btn_empty.setOnClickListener(actionListener);
                }
            }
        }
    }

    /**
     * Sends one request for the current page; on success onDataLoaded decides whether to replace
     * or append, and errors go to onLoadError through doOnError.
     */
    public void loadData() {
        Observable<List<M>> api = createRequest();
        // A null request clears the list, shows the network-error layout and ends the refresh
        // without loading.
        if (api == null) {
            getAdapter().setList(null);
            getAdapter().setEmptyView(R.layout.layout_list_net_error_empty);
            getRefreshLayout().endRefreshing();
            return;
        }
        int networkType = NetworkUtils.instance.getNetworkType(MNApplication.Companion.getApplication());
        // A network type of 0 shows the connection-failed view, which retries on tap. Both refresh
        // and load-more indicators are stopped without sending the request; a load-more rolls its
        // page back and marks the load as failed, so the footer offers it again.
        if (networkType == 0) {
            if (page > 1) {
                page--;
                getAdapter().getLoadMoreModule().loadMoreFail();
            }
            getAdapter().setEmptyView(R.layout.layout_list_empty);
            FrameLayout layout = getAdapter().getEmptyLayout();
            if (layout != null) {
                ((TextView) layout.findViewById(R.id.tv_empty)).setText("网络连接失败\n请重试");
                ((ImageView) layout.findViewById(R.id.iv_empty)).setImageResource(R.drawable.def_net_error);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onRetryClick(BaseListFragment.this, view);
                    }
                });
            }
            getRefreshLayout().endRefreshing();
            getRefreshLayout().endLoadingMore();
        } else {
            // The request runs on an IO thread and results come back on the main thread, where the
            // adapter and views can be touched.
            Observable<List<M>> observable = api
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable error) {
                            onLoadError(BaseListFragment.this, error);
                        }
                    });

            // Disposes the subscription at ON_DESTROY, so no result or error callback runs against
            // a destroyed fragment.
            ObservableSubscribeProxy<List<M>> proxy = observable.to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)));

            proxy.subscribe(new Consumer<List<M>>() {
                @Override
                public void accept(List<M> list) {
                    onDataLoaded(BaseListFragment.this, list);
                }
            });
        }
    }

    /**
     * The first call builds the adapter through createAdapter; later calls return the same
     * instance.
     */
    public final BaseQuickAdapter<M, ?> getAdapter() {
        return adapter.getValue();
    }

    public final String getKeyword() {
        return keyword;
    }

    public final void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Lets subclasses read which page createRequest should fetch.
     */
    protected final int getPage() {
        return page;
    }

    protected final void setPage(int page) {
        this.page = page;
    }

    /**
     * Throws until initViews has set the view.
     */
    public final RecyclerView getRecyclerView() {
        RecyclerView view = this.recyclerView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
        }
        return view;
    }

    public final void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Throws until initViews has set the layout; the retry and load callbacks all go through here.
     */
    public final BGARefreshLayout getRefreshLayout() {
        BGARefreshLayout layout = this.refreshLayout;
        if (layout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("refreshLayout");
        }
        return layout;
    }

    public final void setRefreshLayout(BGARefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

}
