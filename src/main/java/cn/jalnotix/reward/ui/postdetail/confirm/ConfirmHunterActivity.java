/*
 * Lists the reward members returned by the confirm-list request for one reward, fetched once when
 * the screen opens. onCreate binds the views, reads the rewardId extra, sets up the toolbar and
 * the list, and starts an asynchronous fetch. The adapter shares the members list, so results are
 * appended to it and the adapter is then notified. The empty view stays visible until a non-empty
 * result arrives.
 */
package cn.jalnotix.reward.ui.postdetail.confirm;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.api.post.RewardDetailClient;
import cn.jalnotix.reward.data.post.RewardMember;
import cn.jalnotix.reward.ui.base.BaseActivity;
import cn.jalnotix.reward.ui.postdetail.RewardMemberAdapter;
import cn.jalnotix.reward.ui.postdetail.weight.CommonToolbar;
import cn.jalnotix.reward.widget.CustomEmptyView;

import java.util.ArrayList;

import rx.Subscriber;

public class ConfirmHunterActivity extends BaseActivity {

    @BindView(R.id.confirm_hunter_toolbar)
    CommonToolbar toolbar;

    @BindView(R.id.confirm_hunter_recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.confirm_hunter_empty_view)
    CustomEmptyView emptyView;

    Unbinder unbinder;

    private long rewardId;
    ArrayList<RewardMember> members = new ArrayList<>();
    RewardMemberAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_confirm_hunter);
        unbinder = ButterKnife.bind(this);
        // If the extra is missing, rewardId stays 0 and is still passed to the adapter and the
        // request.
        rewardId = getIntent().getLongExtra("rewardId", 0);
        initToolbar();
        initRecycler();
        loadConfirmList();
        // Runs after the fetch has started. The result arrives later on the main thread, so the
        // empty state shows until handleConfirmList decides.
        emptyView.setDefaultContent();
        emptyView.showEmpty();
    }


    private void initToolbar() {
        toolbar.setDefaultTitle("审核猎人完成结果");
        toolbar.setToolbarClickListener(new CommonToolbar.ToolbarClickListener() {
            @Override
            public void onToolbarClick(int flag) {
                // Toolbar flag 1 closes the screen; other flags are ignored.
                switch (flag) {
                    case 1:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
        toolbar.hideRightIcon();
    }

    private void initRecycler() {
        // The adapter holds the same members list this activity fills, so later updates only need
        // a notify call.
        adapter = new RewardMemberAdapter(this, members);
        adapter.setPostId(rewardId);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // With no item animator, notifyDataSetChanged redraws the list without item animations.
        recyclerView.setItemAnimator(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void loadConfirmList() {
        new RewardDetailClient().getConfirmList(rewardId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ConfirmlistJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    // A failed request does nothing here, so the empty view stays shown.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ConfirmlistJson json) {
                        handleConfirmList(json);
                    }

                    void handleConfirmList(ConfirmlistJson json) {
                        // A null json, a null list and an empty list all count as empty. Otherwise
                        // results are appended to any members already held.
                        if (json == null || json.list == null || json.list.isEmpty()) {
                            emptyView.showEmpty();
                        } else {
                            members.addAll(json.list);
                            adapter.notifyDataSetChanged();
                            emptyView.hideEmpty();
                        }
                    }
                });
    }
}
