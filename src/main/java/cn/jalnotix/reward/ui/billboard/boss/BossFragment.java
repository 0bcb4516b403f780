/*
 * Shows the bounty ranking list in a RecyclerView, with an empty-state view. The fragment is
 * registered on EventBus from onAttach until onDetach. When LazyFragment calls loadData, the
 * fragment gets its BossModel and requests the list, showing a ProgressHud until the model's
 * callback runs. On success the list goes to BossAdapter and the empty view is toggled; on failure
 * only the empty view is shown. Each NavRefreshEvent repeats the request once the model exists.
 */
package cn.jalnotix.reward.ui.billboard.boss;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.data.post.RewardDataBean;
import cn.jalnotix.reward.event.NavRefreshEvent;
import cn.jalnotix.reward.ui.base.LazyFragment;
import cn.jalnotix.reward.widget.CustomEmptyView;
import cn.jalnotix.reward.widget.dialog.ProgressHud;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 悬赏榜单
 */

public class BossFragment extends LazyFragment {

    public static BossFragment newInstance() {
        return new BossFragment();
    }

    @BindView(R.id.boss_recycler_view)
        RecyclerView recyclerView;
    @BindView(R.id.boss_empty_view)
    CustomEmptyView emptyView;

    private BossAdapter adapter;
    private Unbinder unbinder;
    /**
     * Stays null until loadData runs, and navRefresh uses that as its signal that a first load has
     * happened.
     */
    private BossModel model;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // EventBus throws if the same subscriber registers twice, so a repeated attach checks
        // isRegistered first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bill_boss, container, false);
        unbinder = ButterKnife.bind(this, view);
        initRecyclerView();
        initEmptyView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void loadData() {
        // ViewModelProviders scopes the model to this fragment, so repeated calls return the same
        // BossModel instance.
        model = ViewModelProviders.of(this).get(BossModel.class);
        requestTopRewards();
    }

    private void initRecyclerView() {
        adapter = new BossAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Wraps BossAdapter to animate rows as they appear. Data still goes to the inner adapter
        // through setData.
        ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapter);
        animationAdapter.setInterpolator(new OvershootInterpolator());
        recyclerView.setAdapter(animationAdapter);
        // BossAdapter uses only the default view type 0, so this lets up to 20 of its row holders
        // wait for reuse.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 20);
    }

    private void initEmptyView() {
        emptyView.setEmptyContent("暂无榜单", R.mipmap.image_empty_placeholder_5);
    }

    private void requestTopRewards() {
        // Both callback paths dismiss the HUD, so it stays up until the model answers.
        ProgressHud.show(getActivity());
        model.loadTopRewards(new BossModel.Callback() {

            @Override
            public void onSuccess(List<RewardDataBean> list) {
                ProgressHud.dismiss(getActivity());
                if (adapter != null) {
                    adapter.setData(list);
                }
                // The empty view is hidden only for a non-empty list. For an empty list, setData
                // keeps the old rows while the empty view is shown.
                if (emptyView != null && list != null && list.size() > 0) {
                    emptyView.hideEmpty();
                } else {
                    emptyView.showEmpty();
                }
            }

            @Override
            public void onFailure() {
                // On failure the adapter is not touched, so any rows from an earlier load stay in
                // the list.
                ProgressHud.dismiss(getActivity());
                if (emptyView != null) {
                    emptyView.showEmpty();
                }
            }
        });
    }

    /**
     * Re-runs the request on the main thread for each NavRefreshEvent. Before loadData has set
     * the model nothing is shown yet, and the first visible load fetches the list.
     */
    @SuppressWarnings({"unchecked", "unused"})
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void navRefresh(NavRefreshEvent event) {
        if (model != null) {
            requestTopRewards();
        }
    }

}
