/*
 * Screen for picking a topic: a category list drives a topic list, and tapping a topic returns its
 * name and id to the caller as the activity result. On creation the views are bound, both lists
 * and the footer load-more are set up, and SelectTopicModel loads the first page of categories and
 * topics. Choosing a category reloads its topics from the start. Dragging the footer fetches the
 * next page for the selected category, using the offset the model keeps.
 */
package cn.jalnotix.reward.ui.publish.selecttopic;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.data.post.TopicInfoBean;
import cn.jalnotix.reward.json.topic.TypeTopicList;
import cn.jalnotix.reward.ui.base.BaseActivity;
import cn.jalnotix.reward.ui.postdetail.weight.CommonToolbar;
import cn.jalnotix.reward.widget.CustomEmptyView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

public class ActivitySelectTopic extends BaseActivity {

    @BindView(R.id.select_topic_name_list)
    RecyclerView nameList;
    @BindView(R.id.select_topic_type_list)
    RecyclerView typeList;
    @BindView(R.id.select_topic_toolbar)
    CommonToolbar toolbar;
    @BindView(R.id.select_topic_refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.select_topic_empty_view)
    CustomEmptyView emptyViewMain;
    @BindView(R.id.topic_list_empty_view)
    CustomEmptyView emptyViewTopic;

    private Unbinder unbinder;

    private SelectTopicModel viewModel;
    private TopicTypeAdapter typeAdapter;
    private TopicListAdapter nameAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up the annotated views in
        // it.
        setContentView(R.layout.activity_select_topic);
        unbinder = ButterKnife.bind(this);

        // initViewModel runs last because its callbacks use the adapters and the refresh layout
        // prepared by the steps before it.
        initToolbar();
        initTypeList();
        initNameList();
        initRefresh();
        initViewModel();
    }

    private void initToolbar() {
        // Any toolbar click closes the screen without setting a result, since the listener ignores
        // the clicked id.
        toolbar.setTitle("选择话题", R.mipmap.icon_arrow_left, 0);
        toolbar.setToolbarClickListener(new CommonToolbar.ToolbarClickListener() {
            @Override
            public void onToolbarClick(int id) {
                finish();
            }
        });
    }

    private void initTypeList() {
        typeList.setLayoutManager(new LinearLayoutManager(this));
        typeAdapter = new TopicTypeAdapter(this);
        typeList.setAdapter(typeAdapter);
        // Keeps up to 16 recycled views of view type 0 for the category list.
        typeList.getRecycledViewPool().setMaxRecycledViews(0, 16);
        typeList.setItemAnimator(null);

        typeAdapter.setOnTypeSelectedListener(new TopicTypeAdapter.OnTypeSelectedListener() {
            @Override
            public void onTypeSelected(TypeTopicList.Category type) {
                // Passes the chosen category's mcid; loading by category always restarts at offset
                // 0 in the model.
                loadTopicsByType(type.mcid);
            }
        });
    }

    private void initNameList() {
        nameList.setLayoutManager(new LinearLayoutManager(this));
        nameAdapter = new TopicListAdapter(this);
        nameList.setAdapter(nameAdapter);
        nameList.getRecycledViewPool().setMaxRecycledViews(0, 12);
        nameList.setItemAnimator(null);

        nameAdapter.setOnTopicClickListener(new TopicListAdapter.OnTopicClickListener() {
            @Override
            public void onTopicClick(String name, long id) {
                Intent intent = new Intent();
                // The caller reads the choice from the key_topic_name and key_topic_id extras of a
                // RESULT_OK result.
                intent.putExtra("key_topic_name", name);
                intent.putExtra("key_topic_id", id);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initRefresh() {
        // Pull-to-refresh and automatic load-more are off, so new pages come only from dragging
        // the footer. Whether load-more is enabled is set per page from the server's more flag.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableRefresh(false);

        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refresh) {
                loadMoreTopics();
            }
        });

        refreshLayout.setFooterMaxDragRate(1f);
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(SelectTopicModel.class);
        viewModel.loadTopics(new SelectTopicModel.TopicPageCallback() {
            @Override
            public void onLoaded(List<TypeTopicList.Category> categoryList, List<TopicInfoBean> topicList,
                                 long mcid, boolean hasMore) {
                if (nameAdapter != null) {
                    // true makes the first page replace whatever the topic list held before.
                    nameAdapter.setTopics(topicList, true);
                }

                if (emptyViewMain != null) {
                    emptyViewMain.hideEmpty();
                }

                // An empty first page of topics shows the topic empty view and disables load-more.
                // In that case the category list is not filled in, even when categories came back.
                if (topicList == null || topicList.isEmpty()) {
                    if (emptyViewTopic != null) {
                        emptyViewTopic.showEmpty();
                    }
                    if (refreshLayout != null) {
                        refreshLayout.setEnableLoadMore(false);
                    }
                } else {
                    if (typeAdapter != null) {
                        // mcid marks the selected category, which loadMoreTopics later reads back
                        // through getSelectedId.
                        typeAdapter.setCategories(categoryList, mcid);
                    }

                    if (refreshLayout != null) {
                        refreshLayout.setEnableLoadMore(hasMore);
                    }

                    if (emptyViewTopic != null) {
                        emptyViewTopic.hideEmpty();
                    }
                }
            }

            @Override
            public void onEmpty() {
                if (emptyViewMain != null) {
                    emptyViewMain.showEmpty();
                }
            }
        });
    }

    private void loadTopicsByType(long type) {
        viewModel.loadTopicsByCategory(type, new SelectTopicModel.TopicListCallback() {
            @Override
            public void onLoaded(List<TopicInfoBean> topicList, boolean hasMore) {
                if (nameAdapter != null) {
                    // Replaces the topic list with the chosen category's first page.
                    nameAdapter.setTopics(topicList, true);
                }

                if (refreshLayout != null) {
                    refreshLayout.setEnableLoadMore(hasMore);
                }

                if (emptyViewTopic != null) {
                    emptyViewTopic.hideEmpty();
                }
            }

            @Override
            public void onFailure() {
                if (emptyViewTopic != null) {
                    emptyViewTopic.showEmpty();
                }
            }
        });
    }

    private void loadMoreTopics() {
        // Asks for the next page of the category currently marked in the type adapter, continuing
        // from the offset stored by the last successful load.
        viewModel.loadMoreTopics(typeAdapter.getSelectedId(), new SelectTopicModel.TopicListCallback() {
            @Override
            public void onLoaded(List<TopicInfoBean> topicList, boolean hasMore) {
                if (nameAdapter != null) {
                    // false appends the page to the list instead of replacing it.
                    nameAdapter.setTopics(topicList, false);
                }

                if (refreshLayout != null) {
                    // An empty page closes load-more with the no-more-data footer. Otherwise the
                    // footer follows the server's more flag.
                    if (topicList.isEmpty()) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.setEnableLoadMore(hasMore);
                        refreshLayout.finishLoadMore();
                    }
                }
            }

            @Override
            public void onFailure() {
                if (refreshLayout != null) {
                    // A failed page only ends the footer's loading state, so the user can drag
                    // again.
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
