/*
 * Shows one reward post in detail: a header, a pager with a comment tab and a robbers tab, and a
 * bottom action bar whose labels and clicks depend on whether the signed-in account posted the
 * reward, on the reward status, and on whether the account appears in memberList. start() packs
 * the bean, the post id and the source into the intent, and onCreate reads them back in initData
 * before the first loadDetail. Each load replaces rewardData and memberList, then pushes them into
 * the tab fragments, the header view and the action labels. Robbing, submitting a result,
 * cancelling and commenting all go through RewardDetailViewModel callbacks, and changed beans are
 * broadcast on EventBus as RewardDataWrapper or CommentEvent. The order in onCreate matters:
 * loadDetail returns at once unless initData has created the view model.
 */
package cn.jalnotix.reward.ui.postdetail;

import android.app.AlertDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;
import cn.jalnotix.base.util.DensityUtil;
import cn.jalnotix.base.util.ToastUtil;
import cn.jalnotix.reward.R;
import cn.jalnotix.reward.account.AccountManager;
import cn.jalnotix.reward.data.CommentBean;
import cn.jalnotix.reward.data.DataConvert;
import cn.jalnotix.reward.data.post.RewardDataBean;
import cn.jalnotix.reward.data.post.RewardDetailResponse;
import cn.jalnotix.reward.data.post.RewardMember;
import cn.jalnotix.reward.model.RewardDataWrapper;
import cn.jalnotix.reward.pay.ui.PayActivity;
import cn.jalnotix.reward.ui.base.BaseActivity;
import cn.jalnotix.reward.ui.chatui.ui.activity.RewardChatActivity;
import cn.jalnotix.reward.ui.postdetail.confirm.ConfirmHunterActivity;
import cn.jalnotix.reward.ui.postdetail.fragment.CommentEvent;
import cn.jalnotix.reward.ui.postdetail.fragment.RewardCommentFragment;
import cn.jalnotix.reward.ui.postdetail.fragment.RewardPagerAdapter;
import cn.jalnotix.reward.ui.postdetail.fragment.RewardRobbingListFragment;
import cn.jalnotix.reward.ui.postdetail.weight.CommentPublisher;
import cn.jalnotix.reward.ui.picker.PhotoPicker;
import cn.jalnotix.reward.ui.postdetail.weight.CommentSelectImg;
import cn.jalnotix.reward.ui.postdetail.weight.CommonToolbar;
import cn.jalnotix.reward.ui.postdetail.weight.PressListener;
import cn.jalnotix.reward.ui.postdetail.weight.TouchListenerLayout;
import cn.jalnotix.reward.ui.postlist.HolderCreator;
import cn.jalnotix.reward.ui.postlist.PostOperator;
import cn.jalnotix.reward.widget.CustomEmptyView;
import cn.jalnotix.reward.widget.TBViewPager;
import cn.jalnotix.reward.widget.animators.ZYLiteRefreshHeader;
import cn.jalnotix.reward.widget.dialog.ConfirmDialog;
import cn.jalnotix.reward.widget.dialog.ProgressHud;
import cn.jalnotix.reward.widget.headscroll.HeaderScrollHelper;
import cn.jalnotix.reward.widget.headscroll.HeaderScrollView;
import cn.jalnotix.reward.widget.headscroll.ScrollableFragment;
import cn.jalnotix.reward.widget.indicator.CommonNavigator;
import cn.jalnotix.reward.widget.indicator.MagicIndicator;
import cn.jalnotix.reward.widget.indicator.TitleAdapter;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhihu.matisse.ResultItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements HeaderScrollHelper.ScrollContainer so the HeaderScrollView can ask getScrollableView
 * for the scrolling view of whichever tab is showing.
 */
public class RewardDetailActivity extends BaseActivity implements HeaderScrollHelper.ScrollContainer {
    @BindView(R.id.toolbar)
    CommonToolbar toolbar;
    @BindView(R.id.viewpager)
    TBViewPager viewPager;
    @BindView(R.id.indicator)
    MagicIndicator indicator;
    @BindView(R.id.reward_comment)
    LinearLayout rewardComment;
    @BindView(R.id.reward_comment_text)
    TextView rewardCommentText;
    @BindView(R.id.reward_chat_or_cancle)
    LinearLayout rewardChatOrCancle;
    @BindView(R.id.reward_robbing)
    LinearLayout rewardRobbing;
    @BindView(R.id.listener_layout)
    TouchListenerLayout listenerLayout;
    @BindView(R.id.publisher)
    CommentPublisher publisher;
    @BindView(R.id.user_operator)
    RelativeLayout userOperator;
    @BindView(R.id.emptyView)
    CustomEmptyView emptyView;
    @BindView(R.id.header)
    ZYLiteRefreshHeader header;
    @BindView(R.id.reward_head_view)
    RewardDetailHeaderView rewardHeadView;
    @BindView(R.id.scrollView)
    HeaderScrollView scrollView;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.selectView)
    CommentSelectImg selectImgView;
    @BindView(R.id.reward_handle_image)
    ImageView rewardHandleImage;
    @BindView(R.id.reward_handle_text)
    TextView rewardHandleText;
    @BindView(R.id.reward_message_or_cancle_image)
    ImageView rewardMessageOrCancleImage;
    @BindView(R.id.reward_message_or_cancle_text)
    TextView rewardMessageOrCancleText;

    /**
     * The code expects this tab order: reloadComments reads fragment 0 as the
     * RewardCommentFragment, and refreshRobbingList reads fragment 1 as the
     * RewardRobbingListFragment.
     */
    private static final String[] tabTitles = {"评论区", "抢单人"};
    private TitleAdapter indicatorAdapter;
    private RewardPagerAdapter pagerAdapter;

    private Unbinder unbinder;
    private RewardDetailViewModel viewModel;
    private RewardDataBean rewardData;
    /**
     * Starts empty and is replaced by the server list on each load that carries one; a successful
     * rob also appends the current account locally, so the robbers tab updates before the reload
     * returns.
     */
    private List<RewardMember> memberList = new ArrayList<>();
    /**
     * Used as the request id only when rewardData is null; it defaults to 0 when the extra is
     * absent.
     */
    private long postId;
    private String fromSource;
    /**
     * Cached text of the account's own result. It is filled once from the member record by
     * isCurrentUserRobbed, overwritten by whatever was typed on each submit, and used to prefill
     * the editor.
     */
    private String resultDesc;

    /**
     * Passes the bean as a Parcelable under the three keys that initData reads back.
     */
    public static void start(Context context, RewardDataBean rewardItem, long postId, String from) {
        Intent intent = new Intent(context, RewardDetailActivity.class);
        intent.putExtra("key_post_data_bean", (Parcelable) rewardItem);
        intent.putExtra("key_post_id", postId);
        intent.putExtra("key_from", from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_detail);
        unbinder = ButterKnife.bind(this);
        // The guard keeps a second register call from throwing if the activity is already
        // subscribed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initToolbar();
        initIndicator();
        initViewPager();
        initRefreshLayout();
        initScrollView();
        // Must run before loadDetail, because it creates viewModel and loadDetail does nothing
        // without it.
        initData();
        loadDetail(false);
        initCommentPublisher();
        // Runs with the bean from the intent and the still-empty memberList, so a non-poster sees
        // the rob label until onLoaded calls this again with server data.
        refreshActionButtons();
    }

    /**
     * Does nothing while rewardData is null. The poster gets the pay label when status is 10 and
     * the result-review label otherwise, and the second button becomes cancel. Any other account
     * gets the submit label only when the status allows it and the account is in memberList,
     * otherwise the rob label, and the second button becomes private message.
     */
    private void refreshActionButtons() {
        if (rewardData != null) {
            if (rewardData.mid == AccountManager.getInstance().getMid()) {
                if (rewardData.status == 10) {
                    rewardHandleText.setText("立即支付");
                } else {
                    rewardHandleText.setText("审核结果");
                }
                rewardMessageOrCancleText.setText("取消");
                rewardMessageOrCancleImage.setImageResource(R.drawable.reward_stop);
            } else {
                // isCurrentUserRobbed also fills resultDesc from the matching member as a side
                // effect.
                if (isSubmitResultAvailable() && isCurrentUserRobbed()) {
                    rewardHandleText.setText("提交结果");
                } else {
                    rewardHandleText.setText("我要抢单");
                }
                rewardMessageOrCancleText.setText("私信");
                rewardMessageOrCancleImage.setImageResource(R.drawable.reward_chat);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds the indicator that onPause unbinds, so the tabs follow the pager again after the
        // screen returns.
        if (indicatorAdapter != null) {
            indicatorAdapter.bindViewPager(viewPager);
        }
    }

    /**
     * True for status 12, or for status 13 with rewardMode 0; for example status 13 with
     * rewardMode 1 gives false. Callers must ensure rewardData is not null.
     */
    private boolean isSubmitResultAvailable() {
        return rewardData.status == 12 || (rewardData.status == 13 && rewardData.rewardMode == 0);
    }

    /**
     * Scans memberList linearly and returns on the first member whose id equals the account mid.
     * resultDesc is copied from that member only while empty, so text typed in the editor is not
     * replaced by the older server copy.
     */
    private boolean isCurrentUserRobbed() {
        if (memberList != null && !memberList.isEmpty()) {
            Iterator<RewardMember> it = memberList.iterator();
            while (it.hasNext()) {
                RewardMember member = it.next();
                if (member.id == AccountManager.getInstance().getMid()) {
                    if (TextUtils.isEmpty(resultDesc)) {
                        resultDesc = member.memberResultDesc;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    @OnClick(R.id.reward_robbing)
    public void clickrewardRobbing() {
        // Does nothing while rewardData is null (opened without a bean, or its load failed), as
        // the other click handlers.
        if (rewardData == null) return;
        // Poster branch: status 10 opens PayActivity with rewardValue turned into a string by
        // concatenation, status 14 only shows a toast, and any other status opens
        // ConfirmHunterActivity with the reward id under "rewardId".
        if (AccountManager.getInstance().getMid() == rewardData.mid) {
            if (rewardData.status == 10) {
                PayActivity.start(RewardDetailActivity.this, rewardData.rewardValue + "", "发布悬赏支付赏金", rewardData.id, rewardData.isUrgent);
            } else if (rewardData.status == 14) {
                ToastUtil.show("任务已经结束了");
            } else {
                Intent intent = new Intent(this, ConfirmHunterActivity.class);
                intent.putExtra("rewardId", rewardData.id);
                startActivity(intent);
            }
        } else {
            // A non-poster not yet in memberList must confirm the dialog before robbing; one
            // already in it goes straight to the result editor.
            if (!isCurrentUserRobbed()) {
                new ConfirmDialog.Builder(this, "提示", "抢单后请及时帮老板完成任务，完成后点击确认，老板根据实际完成情况支付赏金")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                viewModel.robReward(rewardData.id, new RewardDetailViewModel.ActionCallback() {
                                    @Override
                                    public void onSuccess() {
                                        ToastUtil.show("抢单成功");
                                        // The local append lets refreshRobbingList below show the
                                        // account at once; the loadDetail call later replaces
                                        // memberList with the server list when the response
                                        // carries one.
                                        memberList.add(AccountManager.getInstance().getRewardMember());
                                        loadDetail(false);
                                        rewardData.rewardMemberCount++;
                                        // Broadcasts the bean with the raised member count so
                                        // other subscribers can update their copy of this post.
                                        EventBus.getDefault().post(new RewardDataWrapper(rewardData));
                                        refreshRobbingList();
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        ToastUtil.showError(error);
                                    }
                                });
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            } else {
                openResultEditor();
            }
        }
    }

    private void showResultEditor() {
        // show() runs before setContentView, so the bottom_edit_dialog layout replaces the content
        // show() installed, and the window attributes are set on the live window.
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.AppTheme).create();
        View view = View.inflate(this, R.layout.bottom_edit_dialog, null);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        window.setContentView(view);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The keyboard opens with the dialog. lp.flags is assigned rather than combined, so every
        // other flag in the window attributes is dropped and only the 0.5 dim remains.
        lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;
        window.setAttributes(lp);
        final EditText editText = view.findViewById(R.id.result_desc);
        TextView commitView = view.findViewById(R.id.result_commit);
        // Prefills the last known result so the user edits it instead of retyping.
        if (!TextUtils.isEmpty(resultDesc)) {
            editText.setText(resultDesc);
        }

        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request, but editText stays readable because
                // the callbacks hold the view itself.
                dialog.dismiss();
                viewModel.submitResult(rewardData.id, editText.getText().toString().trim(), new RewardDetailViewModel.ActionCallback() {
                    @Override
                    public void onSuccess() {
                        ToastUtil.show("提交成功");
                        // Stored on success as well as on error, so reopening the editor always
                        // shows the last typed text.
                        resultDesc = editText.getText().toString().trim();
                    }

                    @Override
                    public void onError(Throwable error) {
                        ToastUtil.showError(error);
                        resultDesc = editText.getText().toString().trim();
                    }
                });
            }
        });
    }

    /**
     * Only delegates to showResultEditor; the rob click reaches the editor through here.
     */
    private void openResultEditor() {
        showResultEditor();
    }

    @OnClick(R.id.reward_chat_or_cancle)
    public void messageOrCancle() {
        if (rewardData == null) return;
        // The poster is asked to confirm cancelling, and success finishes the activity. Anyone
        // else opens a chat with the poster's member record.
        if (AccountManager.getInstance().getMid() == rewardData.mid) {
            new ConfirmDialog.Builder(this, "提示", "确定要取消任务吗？取消后，赏金将会返还，请在个人页面查看")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewModel.cancelReward(rewardData.id, new RewardDetailViewModel.ActionCallback() {
                                @Override
                                public void onSuccess() {
                                    ToastUtil.show("任务删除成功");
                                    RewardDetailActivity.this.finish();
                                }

                                @Override
                                public void onError(Throwable error) {
                                    ToastUtil.showError(error);
                                }
                            });
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        } else {
            RewardChatActivity.startWithMember(this, rewardData.member);
        }

    }

    @OnClick(R.id.reward_comment)
    public void rewardComment() {
        // Swaps the action bar for the comment input; a press on listenerLayout swaps them back.
        publisher.setVisibility(View.VISIBLE);
        userOperator.setVisibility(View.GONE);
    }


    private void initViewPager() {
        if (pagerAdapter == null) {
            pagerAdapter = new RewardPagerAdapter(getSupportFragmentManager());
        }
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both tab fragments alive, so neither is destroyed when the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(2);
        // Forwards every pager callback to the indicator so the tab highlight follows swipes; the
        // null checks cover callbacks that arrive after the views are unbound.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (indicator != null) {
                    indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (indicator != null) {
                    indicator.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (indicator != null) {
                    indicator.onPageScrollStateChanged(state);
                }
            }
        });
    }

    private void initScrollView() {
        // Makes this activity the source of the scrollable view, so scrolling hands over to the
        // current tab's list once the header is collapsed.
        scrollView.setCurrentScrollableContainer(this);
        scrollView.setOnScrollListener(new HeaderScrollView.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                //处理滚动冲突
                refreshLayout.setEnableNestedScroll(scrollView.isAtTop());
                // Nested scroll and pull-to-refresh are enabled only while the header is fully
                // expanded, so a pull in the middle of the header scroll moves the content instead
                // of starting a refresh.
                refreshLayout.setEnableRefresh(scrollView.isAtTop());
            }
        });
    }

    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        // The 9 dp gap is converted to pixels for the current screen density.
        commonNavigator.setSpace(DensityUtil.dp2px(9.0F));
        commonNavigator.setIsNeedMargin(false);
        if (indicatorAdapter == null) {
            indicatorAdapter = new TitleAdapter(tabTitles);
        }
        commonNavigator.setAdapter(indicatorAdapter);
        indicator.setNavigator(commonNavigator);
    }

    @Override
    public void onBackPressed() {
        // When the video player handles back, for example by leaving full screen, it returns true
        // and the activity stays open.
        if (!JZVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends every playing video so sound does not continue while the screen is paused.
        JZVideoPlayerManager.completeAll();
        if (indicatorAdapter != null) {
            indicatorAdapter.unbindViewPager();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initToolbar() {
        toolbar.setDefaultTitle("悬赏详情");
        toolbar.setToolbarClickListener(new CommonToolbar.ToolbarClickListener() {
            @Override
            public void onToolbarClick(int action) {
                // Action 1 finishes the screen, and action 2 opens the share menu for rewardData
                // marked as coming from the detail page.
                switch (action) {
                    case 1:
                        RewardDetailActivity.this.finish();
                        break;
                    case 2:
                        PostOperator.getInstance().showShareMenu(RewardDetailActivity.this, rewardData, HolderCreator.PostFromType.FROM_DETAIL);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initRefreshLayout() {
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                // Passes true so the load's callbacks also call refreshLayout.finishRefresh() on both success
                // and error.
                loadDetail(true);
                // The robbers tab is refreshed from the current memberList at once, before the
                // detail reload returns.
                refreshRobbingList();
            }
        });

        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull final com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                // Load-more is handed to the tab that is showing, and the footer closes when that
                // fragment reports it has finished.
                int position = viewPager.getCurrentItem();
                ScrollableFragment fragment = pagerAdapter.getFragment(position);
                if (fragment != null) {
                    fragment.loadMore(new ScrollableFragment.LoadCallback() {
                        @Override
                        public void onLoadFinished() {
                            refreshlayout.finishLoadMore();
                        }
                    });
                }
            }
        });

        // Load-more starts disabled, and a footer drag rate of 1 limits how far the footer can be
        // pulled.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setFooterMaxDragRate(1f);
    }


    private void refreshRobbingList() {
        // Also finishes the refresh animation, so a pull refresh can end here before the detail
        // load itself returns.
        ScrollableFragment fragment = pagerAdapter.getFragment(1);
        if (fragment != null && fragment instanceof RewardRobbingListFragment) {
            ((RewardRobbingListFragment) fragment).showRobbers(memberList);
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public View getScrollableView() {
        // Expects the adapter to have a fragment for the current item; a null fragment here would
        // throw.
        return pagerAdapter.getFragment(viewPager.getCurrentItem()).getScrollableView();
    }

    /**
     * Uses rewardData.id, so it must run after onLoaded has stored the new bean.
     */
    public void reloadComments() {
        if (rewardData != null) {
            ScrollableFragment fragment = pagerAdapter.getFragment(0);
            if (fragment != null && fragment instanceof RewardCommentFragment) {
                ((RewardCommentFragment) fragment).loadComments(rewardData.id);
            }
        }
    }

    private void initCommentPublisher() {
        // Starts with the action bar visible and the comment input hidden. Tapping comment or a
        // press on the listener layout swaps them; the icon picks pictures (request 0).
        publisher.setVisibility(View.GONE);
        userOperator.setVisibility(View.VISIBLE);
        selectImgView.setSelectViewClickListener(new CommentSelectImg.SelectViewClickListener() {
            @Override
            public void onItemClick(ResultItem item) {

            }

            @Override
            public void onChanged() {
                // Sending is enabled while at least one image is selected.
                publisher.updateSendState(!selectImgView.getResultItemList().isEmpty());
            }
        });

        publisher.setCommentViewClickListener(new CommentPublisher.CommentActionListener() {
            @Override
            public void onSend(long replyId, String comment) {
                publisher.hideKeyboard(RewardDetailActivity.this);
                sendComment(comment);
            }

            @Override
            public void onIconClick() {
                // Request code 0 matches the branch in onActivityResult that stores the picked
                // images, and the current selection is passed to the picker.
                PhotoPicker.pick(RewardDetailActivity.this, 0, selectImgView.getResultItemList());
            }
        });

        listenerLayout.setOnPressListener(new PressListener() {
            @Override
            public void onPress() {
                super.onPress();
                publisher.hideKeyboard(RewardDetailActivity.this);
                publisher.setVisibility(View.GONE);
                userOperator.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected boolean isTranslucentAllowed() {
        return false;
    }

    private void initData() {
        // Without the bean extra the empty view shows and viewModel stays null, so loadDetail and
        // sendComment return early and the click handlers return on the null rewardData.
        if (!getIntent().hasExtra("key_post_data_bean")) {
            emptyView.showEmpty();
        } else {
            rewardData = getIntent().getParcelableExtra("key_post_data_bean");
            postId = getIntent().getLongExtra("key_post_id", 0);
            fromSource = getIntent().getStringExtra("key_from");
            if (rewardData != null) {
                rewardHeadView.setVisibility(View.VISIBLE);
                rewardHeadView.setMemberHeaderValue(rewardData);
            }
            // ViewModelProviders scopes the view model to this activity, so it survives
            // configuration changes.
            viewModel = ViewModelProviders.of(this).get(RewardDetailViewModel.class);
        }
    }

    private void loadDetail(final boolean refresh) {
        // Opened without a bean, there is nothing to load: the empty view stays.
        if (viewModel == null) return;
        ProgressHud.show(this);
        // Loads by the bean's id when one exists, otherwise by postId; fromSource is passed
        // through unchanged.
        viewModel.loadDetail(rewardData == null ? postId : rewardData.id, fromSource, new RewardDetailViewModel.DetailCallback() {

            @Override
            public void onLoaded(RewardDetailResponse response) {
                ProgressHud.dismiss(RewardDetailActivity.this);
                if (response != null) {
                    // Replaces the bean with the converted server copy; a null response keeps the
                    // previous bean.
                    RewardDetailActivity.this.rewardData = DataConvert.convertRewardDataToBean(response.reward);
                }
                // Comments reload after the bean swap so they use the fresh id.
                reloadComments();
                if (response != null && response.memberList != null) {
                    RewardDetailActivity.this.memberList = response.memberList;
                    // Pushes the new list into the robbers tab; without a memberList in the
                    // response the previous list and tab contents stay.
                    refreshRobbingList();
                }
                // Recomputed only after memberList has been replaced, because the labels depend on
                // membership.
                refreshActionButtons();
                if (rewardHeadView != null) {
                    rewardHeadView.setVisibility(View.VISIBLE);
                    rewardHeadView.setMemberHeaderValue(rewardData);
                }
                if (refreshLayout != null) {
                    if (refresh) {
                        refreshLayout.finishRefresh();
                    }
                    // The refresh header is reset after every successful load, whether or not it
                    // came from a pull refresh.
                    header.reset();
                }
                if (emptyView != null) {
                    emptyView.hideEmpty();
                }
            }

            @Override
            public void onError() {
                ProgressHud.dismiss(RewardDetailActivity.this);
                if (refresh) {
                    // Only a pull refresh started the animation, so only that case finishes it
                    // here.
                    refreshLayout.finishRefresh();
                }
                if (emptyView != null) {
                    // A failed load shows the empty view even when an intent bean is already shown
                    // in the header.
                    emptyView.showEmpty();
                }
            }
        });
    }

    /**
     * Does nothing while viewModel is null, as happens when the screen was opened without a bean,
     * or while rewardData is, as after a failed load without one.
     */
    private void sendComment(String comment) {
        if (viewModel != null && rewardData != null) {
            ProgressHud.show(this);
            viewModel.sendComment(rewardData.id, comment, selectImgView.getResultItemList(),
                    new RewardDetailViewModel.CommentsCallback() {
                        @Override
                        public void onCommentSent(CommentBean bean) {
                            // The new comment is broadcast before the input and image selection
                            // are cleared.
                            EventBus.getDefault().post(new CommentEvent(bean));
                            if (selectImgView != null)
                                selectImgView.setVisibility(View.GONE);
                            // Clears the shared selection list so the next comment starts without
                            // images; the send button stays as last set until the selection view
                            // reports a change.
                            selectImgView.getResultItemList().clear();
                            if (publisher != null)
                                publisher.clearInput();
                            ToastUtil.show("评论成功");
                            // Bumps the local comment count and broadcasts the bean so other
                            // subscribers can show the new count.
                            rewardData.reviewCount++;
                            EventBus.getDefault().post(new RewardDataWrapper(rewardData));
                            ProgressHud.dismiss(RewardDetailActivity.this);
                        }

                        @Override
                        public void onError(Throwable error) {
                            ToastUtil.showError(error);
                            ProgressHud.dismiss(RewardDetailActivity.this);

                        }
                    });
        }
    }

    /**
     * Posted by RewardMemberAdapter once the boss confirmed a hunter: the detail is loaded again,
     * so it shows the reward finished.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHunterConfirmed(HunterConfirmedEvent event) {
        loadDetail(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 comes from PhotoPicker; its selection arrives under "extra_result_selection"
        // and replaces the images in selectImgView.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            ArrayList<ResultItem> list = data.getParcelableArrayListExtra("extra_result_selection");
            if (selectImgView != null) {
                selectImgView.setResultItemList(list);
            }
        } else if (requestCode == 4 && resultCode == RESULT_OK) {
            // A successful result for request 4 reloads the detail so the header, lists and action
            // labels reflect the change.
            loadDetail(false);
        }
    }
}
