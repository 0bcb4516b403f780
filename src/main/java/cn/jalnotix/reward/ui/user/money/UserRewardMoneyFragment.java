/*
 * Wallet tab that lists reward money records in a RecyclerView, with an empty-state view for when
 * there is nothing to show. createContentView inflates the layout, binds the views, then prepares
 * the adapter and empty view. loadData fetches the records through AccountApi on the io scheduler
 * and handles the result on the main thread. It either fills the adapter or shows the empty view.
 * getScrollableView hands the list to the hosting header scroll view.
 */
package cn.jalnotix.reward.ui.user.money;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jalnotix.base.util.ToastUtil;
import cn.jalnotix.reward.R;
import cn.jalnotix.reward.api.account.AccountApi;
import cn.jalnotix.reward.widget.CustomEmptyView;
import cn.jalnotix.reward.widget.headscroll.ScrollableFragment;

import rx.Subscriber;

public class UserRewardMoneyFragment extends ScrollableFragment {

    @BindView(R.id.coin_recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.coin_empty_view)
    CustomEmptyView emptyView;

    UserCoinAdapter adapter;
    private Unbinder unbinder;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_coin, container, false);
        // Binding must precede initRecycler and initEmptyView, which use the bound views.
        unbinder = ButterKnife.bind(this, view);

        initRecycler();
        initEmptyView();

        return view;
    }

    /**
     * Returned to UserCoinActivity.getScrollableView when this page is current.
     */
    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    @Override
    public void refresh(LoadCallback callback) {

    }

    @Override
    public void loadMore(LoadCallback callback) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Each call starts a fresh request; results replace the adapter contents rather than adding to
     * them.
     */
    @Override
    protected void loadData() {
        new AccountApi().getRewardRecords()
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserRewardRecords>() {
                    @Override
                    public void onNext(UserRewardRecords records) {
                        showRecords(records);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    // Errors show a toast and the empty state; anything already in the adapter is
                    // left in place.
                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showError(e);
                        if (emptyView != null) {
                            emptyView.showEmpty();
                        }
                    }


                    // Only a non-empty list reaches the adapter; a null reply, null list or empty
                    // list shows the empty view and keeps the adapter's earlier rows.
                    public void showRecords(UserRewardRecords collection) {

                        if (adapter != null && collection != null && collection.list!=null && !collection.list.isEmpty()) {
                            if (emptyView != null) {
                                emptyView.hideEmpty();
                            }
                            adapter.setCoins(collection.list);
                        } else {
                            if (emptyView != null) {
                                emptyView.showEmpty();
                            }
                        }
                    }
                });
    }

    @Override
    public void clearData() {

    }

    private void initRecycler() {
        adapter = new UserCoinAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Lets the shared pool keep up to 20 recycled holders of view type 0 instead of the
        // default.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 20);
        // With no item animator, replacing the rows does not animate.
        recyclerView.setItemAnimator(null);
    }

    private void initEmptyView() {
        emptyView.setEmptyContent("暂无数据", R.mipmap.image_empty_placeholder_5);
    }
}
