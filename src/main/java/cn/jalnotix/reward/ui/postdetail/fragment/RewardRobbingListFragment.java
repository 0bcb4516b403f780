/*
 * Shows a list of RewardMember entries through HunterAdapter, inside a refresh layout whose pull
 * gestures are all turned off. The list gets data only from showRobbers, which takes a member list
 * from its caller. loadData fetches nothing itself; it asks a RewardDetailActivity host to reload
 * comments. Until a non-empty list arrives, the default empty placeholder is shown.
 */
package cn.jalnotix.reward.ui.postdetail.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.data.post.RewardMember;
import cn.jalnotix.reward.ui.billboard.hunter.HunterAdapter;
import cn.jalnotix.reward.ui.postdetail.RewardDetailActivity;
import cn.jalnotix.reward.widget.CustomEmptyView;
import cn.jalnotix.reward.widget.headscroll.ScrollableFragment;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

/**
 * description 抢赏榜
 */
public class RewardRobbingListFragment extends ScrollableFragment {

    @BindView(R.id.hot_topic_refresh_layout)
    SmartRefreshLayout refreshLayoutView;
    @BindView(R.id.hot_topic_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.hot_topic_empty_view)
    CustomEmptyView emptyView;

    private HunterAdapter hunterAdapter;
    private Unbinder unbinder;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_reward_robbing_list, container, false);
        unbinder = ButterKnife.bind(this, layout);
        initRecyclerView();
        initRefreshLayout();
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void loadData() {
        // Only a RewardDetailActivity host is asked; any other host gets no reload.
        if (getActivity() instanceof RewardDetailActivity && getActivity() != null) {
            ((RewardDetailActivity) getActivity()).reloadComments();
        }
    }

    private void initRecyclerView() {
        hunterAdapter = new HunterAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(hunterAdapter);
        recyclerView.setItemAnimator(null);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 20);
    }

    private void initRefreshLayout() {
        // With auto load-more, refresh and load-more all disabled, the layout starts no loading of
        // its own.
        refreshLayoutView.setEnableAutoLoadMore(false);
        refreshLayoutView.setEnableRefresh(false);
        refreshLayoutView.setEnableLoadMore(false);
        refreshLayoutView.setFooterMaxDragRate(1f);
        // The placeholder shows from creation until showRobbers gets a non-empty list.
        emptyView.setDefaultContent();
        emptyView.showEmpty();
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    @Override
    public void refresh(LoadCallback loadCallback) {
        // Nothing is reloaded; the callback is told at once that loading finished.
        loadCallback.onLoadFinished();
    }

    @Override
    public void loadMore(LoadCallback loadCallback) {
        loadCallback.onLoadFinished();
    }

    @Override
    public void clearData() {
    }

    public void showRobbers(List<RewardMember> members) {
        // The null checks let this run before createContentView has set the adapter and views; a
        // non-empty list passed at that point is dropped.
        if (members != null && !members.isEmpty()) {
            if (hunterAdapter != null) {
                hunterAdapter.addMembers(members, true);
                if (emptyView != null) {
                    emptyView.hideEmpty();
                }
            }
        } else {
            // A null or empty list shows the placeholder again but leaves the adapter's existing
            // rows as they are.
            if (emptyView != null) {
                emptyView.showEmpty();
            }
        }
    }

}
