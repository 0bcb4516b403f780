/*
 * Screen for composing a reward post with a title, detail text, amount, address, category, privacy
 * and urgent switches, and attached pictures, then submitting it. onCreate binds the views and
 * wires the toolbar, text watchers, switches and spinner. It then asks PublishModel for the
 * categories and clicks the location button so the address field starts filled. The toolbar's
 * publish action runs validateAndPublish; when every check passes, submitReward builds a
 * PublishRewardModel and hands it to PublishModel with the selected media. On success PayActivity
 * is started, and the payment outcome is handled in onActivityResult under request code 4 using
 * the stored rewardDetail. Listeners and callbacks write the shared fields isPrivate, isUrgent,
 * categories, topicId and rewardDetail, which are read at submit and payment time.
 */
package cn.jalnotix.reward.ui.publish;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.jalnotix.base.device.DeviceInfoProvider;
import cn.jalnotix.base.util.ToastUtil;
import cn.jalnotix.reward.R;
import cn.jalnotix.reward.account.AccountManager;
import cn.jalnotix.reward.common.RewardLocationManager;
import cn.jalnotix.reward.data.DataConvert;
import cn.jalnotix.reward.data.post.PublishRewardModel;
import cn.jalnotix.reward.data.post.RewardCategory;
import cn.jalnotix.reward.data.post.RewardDetailModel;
import cn.jalnotix.reward.data.post.TopicInfoBean;
import cn.jalnotix.reward.pay.ui.PayActivity;
import cn.jalnotix.reward.ui.picker.PhotoPicker;
import cn.jalnotix.reward.ui.base.BaseActivity;
import cn.jalnotix.reward.ui.postdetail.RewardDetailActivity;
import cn.jalnotix.reward.ui.postdetail.weight.CommonToolbar;
import cn.jalnotix.reward.ui.publish.selecttopic.ActivitySelectTopic;
import cn.jalnotix.reward.ui.util.RewardLevelUtils;
import cn.jalnotix.reward.widget.dialog.ConfirmDialog;
import cn.jalnotix.reward.widget.dialog.OverlayConfirmDialog;

import com.zcw.togglebutton.ToggleButton;
import com.zhihu.matisse.ResultItem;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.ui.SelectedPreviewActivity;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;
import org.greenrobot.eventbus.EventBus;

public class ActivityPublishNewReward extends BaseActivity {

    @BindView(R.id.publish_post_select_view)
    SelectPictureView selectPictureView;
    @BindView(R.id.publish_post_icon_view)
    PublishIconView publishIconView;
    @BindView(R.id.publish_post_toolbar)
    CommonToolbar toolbar;
    @BindView(R.id.publish_reward_detail)
    EditText editTextDetail;
    @BindView(R.id.publish_reward_title)
    EditText editTextTitle;
    @BindView(R.id.publish_reward_value)
    EditText rewardValue;
    @BindView(R.id.publish_reward_level)
    TextView rewardLevel;
    @BindView(R.id.publish_reward_toggle)
    ToggleButton privacyToggle;
    @BindView(R.id.publish_reward_importance)
    ToggleButton importantToggle;
    @BindView(R.id.nice_spinner)
    NiceSpinner categorySpinner;
    @BindView(R.id.publish_reward_address)
    EditText address;
    @BindView(R.id.location)
    ImageView locationBtn;

    private Unbinder unbinder;
    /**
     * Written by the spinner listener (a category id, or -1 when nothing is selected) and by the
     * topic picker result (0 when the extra is absent).
     */
    private long topicId;
    private PublishModel publishModel;

    /**
     * Set from the dialog buttons in setupToggles, cleared when a switch is turned off, and sent
     * as 1 or 0 by submitReward.
     */
    private boolean isPrivate;
    /**
     * Follows the same rules as isPrivate; it is also forwarded to PayActivity.start after a
     * successful publish.
     */
    private boolean isUrgent;
    /**
     * Null until publishRewards succeeds; onActivityResult reads and updates it after payment, so
     * request code 4 assumes a publish has completed.
     */
    RewardDetailModel rewardDetail;
    /**
     * Null until the load callback runs; becomes an empty list if loading fails first; its order
     * must match the names shown in the spinner.
     */
    private List<RewardCategory.Category> categories;

    /**
     * The bean may be null, which is what the no-argument overload passes.
     */
    public static void start(Context context, TopicInfoBean topicInfoBean) {
        Intent intent = new Intent(context, ActivityPublishNewReward.class);
        intent.putExtra("key_topic_info_bean", topicInfoBean);
        context.startActivity(intent);
    }

    public static void start(Context context) {
        start(context, null);
    }

    /**
     * ButterKnife.bind must run before the setup calls because they all touch bound fields.
     * setupPublishModel runs last because it clicks locationBtn and its callback fills the
     * spinner.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_new_reward);
        unbinder = ButterKnife.bind(this);
        setupToolbar();
        setupTextWatchers();
        setupToggles();
        setupCategorySpinner();
        setupPublishModel();
    }

    /**
     * The spinner position indexes categories directly, which works only because showCategories
     * builds the names in the same order.
     */
    private void setupCategorySpinner() {
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                topicId = categories.get(position).id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                topicId = -1;
            }
        });
    }

    /**
     * The location manager checks location first, then the address field is overwritten with its
     * current address, replacing any typed text.
     */
    @OnClick(R.id.location)
    public void location() {
        RewardLocationManager.getInstance().checkLocationEnabled(ActivityPublishNewReward.this);
        address.setText(RewardLocationManager.getInstance().getAddress());
    }

    private void setupPublishModel() {
        // Scoped to this activity, so the same PublishModel instance is returned across
        // configuration changes.
        publishModel = ViewModelProviders.of(this).get(PublishModel.class);
        publishModel.loadCategories(new PublishModel.CategoryCallback() {
            @Override
            public void onCategories(List<RewardCategory.Category> categories) {
                ActivityPublishNewReward.this.categories = categories;
                showCategories(categories);
            }

            @Override
            public void onFailure() {
                // On failure the spinner stays empty and categories becomes at most an empty list,
                // so submitReward sends category 0.
                ensureCategories();
            }
        });

        // Goes through the debounced listener installed by the binding, so location() runs and the
        // address is pre-filled when the screen opens.
        locationBtn.performClick();
    }

    /**
     * Guarantees non-null categories after a failed load without replacing a list that has already
     * arrived.
     */
    private void ensureCategories() {
        if (categories == null) {
            categories = new ArrayList<>();
        }
    }

    /**
     * Names are added in list order, so spinner index i refers to categories.get(i).
     */
    public void showCategories(List<RewardCategory.Category> categories) {
        List<String> categoryNames = new ArrayList<>();
        for (RewardCategory.Category c : categories) {
            categoryNames.add(c.name);
        }
        categorySpinner.attachDataSource(categoryNames);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Both switches follow one pattern. Turning a switch on opens a dialog, confirm sets the flag,
     * and cancel turns the switch off again; turning a switch off clears the flag immediately.
     */
    private void setupToggles() {
        privacyToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

            @Override
            public void onToggle(boolean checked) {
                // The dialog appears only when switching on. isPrivate turns true only on confirm;
                // cancel calls toggleOff() and clears the flag, as switching off does.
                if (checked) {
                    new ConfirmDialog.Builder(ActivityPublishNewReward.this, "提示", "打开隐私开关只有同等及以上级别的猎人能看到")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    isPrivate = true;
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    privacyToggle.toggleOff();
                                    isPrivate = false;
                                }
                            }).show();
                } else {
                    isPrivate = false;
                }
            }
        });

        importantToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

            @Override
            public void onToggle(boolean checked) {
                if (checked) {
                    // Confirming sets isUrgent; the dialog text warns of an extra fee and that
                    // review is skipped. Cancel reverts the switch just like the privacy switch.
                    new ConfirmDialog.Builder(ActivityPublishNewReward.this, "提示", "打开加急开关，任务不需要审核将直接发布，此功能需要额外支付%10的费用，任务取消或完成费用将返还")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    isUrgent = true;
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    importantToggle.toggleOff();
                                    isUrgent = false;
                                }
                            }).show();
                } else {
                    isUrgent = false;
                }
            }
        });
    }

    /**
     * Action 3 runs validation and publish, action 1 closes the screen, and any other code is
     * ignored.
     */
    private void setupToolbar() {
        toolbar.setupToolbar("发布悬赏", 0, 0, "发布", 0, R.mipmap.icon_nav_cancel, 0);
        toolbar.setToolbarClickListener(new CommonToolbar.ToolbarClickListener() {
            @Override
            public void onToolbarClick(int action) {
                switch (action) {
                    case 3:
                        validateAndPublish();
                        break;

                    case 1:
                        finish();
                        break;
                }
            }
        });

        publishIconView.setIconType(PublishIconView.IconType.VIDEO, PublishIconView.IconType.PICTURE);
        publishIconView.setIconViewClickListener(new PublishIconView.IconClickListener() {

            // The picture icon is refused while any selected item has a "video" MIME prefix;
            // otherwise the picker opens with the current selection. The video icon only shows a
            // maintenance toast.
            @Override
            public void onIconClick(PublishIconView.IconType iconType) {
                List<ResultItem> resultItemList;
                // A null selection is replaced by an empty list so the loop and the picker always
                // get a non-null list.
                if (selectPictureView.getResultItemList() == null) {
                    resultItemList = new ArrayList<>();
                } else {
                    resultItemList = selectPictureView.getResultItemList();
                }
                if (iconType == PublishIconView.IconType.PICTURE) {
                    if (resultItemList.size() > 0) {
                        for (ResultItem ri : resultItemList) {
                            if (ri.mimeType.startsWith("video")) {
                                ToastUtil.show("不能同时插入图片和视频，请先移除掉视频");
                                return;
                            }
                        }
                    }
                    PhotoPicker.start(ActivityPublishNewReward.this, 2, resultItemList, true);
                } else if (iconType == PublishIconView.IconType.VIDEO) {
                    ToastUtil.show("视频悬赏功能正在进行维护");
                }
            }

            @Override
            public void onTopicNameClick() {
                selectTopic();
            }
        });
        selectPictureView.setSelectViewClickListener(new SelectPictureView.SelectListener() {
            @Override
            public void onItemClick(ResultItem item) {
                // The whole current selection, not only the tapped item, is converted into Matisse
                // Items and passed to SelectedPreviewActivity under extra_default_bundle.
                List<ResultItem> tmplist = selectPictureView.getResultItemList() == null ? new ArrayList<ResultItem>() : selectPictureView.getResultItemList();
                ArrayList<Item> selectmList = new ArrayList<>();
                for (ResultItem r : tmplist) {
                    selectmList.add(new Item(r.id, r.mimeType, r.path, 0, r.width, r.height, 0, 0));
                }

                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("state_selection", selectmList);
                Intent intent = new Intent(ActivityPublishNewReward.this, SelectedPreviewActivity.class);
                intent.putExtra("extra_default_bundle", bundle);
                startActivity(intent);
            }

            @Override
            public void onListChanged() {
                // Adding or removing media can change whether publishing is enabled, so the
                // toolbar is re-evaluated.
                updateToolbarState();
            }

            @Override
            public void onAddClick() {
                pickVideoOrPicture();
            }
        });
    }

    private void setupTextWatchers() {
        rewardValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed on every edit. An empty value, or a lone decimal point, hides the
                // level and resets its colour to CM.
                String rv = rewardValue.getText().toString().trim();
                if (!TextUtils.isEmpty(rv) && !".".equals(rv)) {
                    double rValue = Double.parseDouble(rv);
                    // Only the three known labels change the colour, for example "(地级悬赏)" gets
                    // CV_1; any other label keeps the previous colour.
                    String level = RewardLevelUtils.getRewardLevel(rValue);
                    rewardLevel.setVisibility(View.VISIBLE);
                    rewardLevel.setText(RewardLevelUtils.getRewardLevel(rValue));
                    if ("(人级悬赏)".equalsIgnoreCase(level)) {
                        rewardLevel.setTextColor(getResources().getColor(R.color.CM));
                    } else if ("(地级悬赏)".equalsIgnoreCase(level)) {
                        rewardLevel.setTextColor(getResources().getColor(R.color.CV_1));
                    } else if ("(天级悬赏)".equalsIgnoreCase(level)) {
                        rewardLevel.setTextColor(getResources().getColor(R.color.CH_1));
                    }
                } else {
                    rewardLevel.setTextColor(getResources().getColor(R.color.CM));
                    rewardLevel.setVisibility(View.GONE);
                }
            }
        });

        // Every edit of the detail text re-evaluates the publish button.
        editTextDetail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateToolbarState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Publishing is marked enabled when the untrimmed detail is non-empty or at least one media
     * item is selected. Example: empty detail with one picture gives true. Title and amount are
     * not considered.
     */
    private void updateToolbarState() {
        String text = editTextDetail.getText().toString();
        List<ResultItem> resultItemList = selectPictureView == null ? null : selectPictureView.getResultItemList();
        toolbar.setRightTextChecked(text.length() > 0 || (resultItemList != null && !resultItemList.isEmpty()));
    }

    /**
     * Checks run in order, and the first failure shows a toast and stops. The title must not be
     * blank and the detail must not be empty (untrimmed, so spaces pass). The amount must be
     * non-empty, not ".", and at least 1, so "0.5" is rejected and "1" passes. The address must
     * not be blank. Category and media are not checked.
     */
    private void validateAndPublish() {
        String title = editTextTitle.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtil.show("标题不能为空");
            return;
        }

        String description = editTextDetail.getText().toString();
        if (TextUtils.isEmpty(description)) {
            ToastUtil.show("悬赏详情不能为空");
            return;
        }

        String reward = rewardValue.getText().toString().trim();
        if (TextUtils.isEmpty(reward) || ".".equals(reward)) {
            ToastUtil.show("赏金数量不能为空");
            return;
        }
        if (Double.parseDouble(rewardValue.getText().toString().trim()) < 1) {
            ToastUtil.show("赏金数目必须大于1元");
            return;
        }
        if (TextUtils.isEmpty(address.getText().toString().trim())) {
            ToastUtil.show("任务位置信息很重要，请输入具体位置信息");
            return;
        }
        submitReward();
    }

    /**
     * The keyboard is hidden before any dialog appears. Cancel does nothing, which leaves the
     * screen open.
     */
    @Override
    public void onBackPressed() {
        DeviceInfoProvider.hideKeyboard(editTextTitle, editTextDetail, rewardValue);
        if (hasUnsavedContent()) {
            new ConfirmDialog.Builder(this, "提示", "确定放弃发布？")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityPublishNewReward.this.finish();
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Only the title, detail and amount count as content; the address, media and switches do not.
     */
    private boolean hasUnsavedContent() {
        return editTextTitle != null && !TextUtils.isEmpty(editTextTitle.getText().toString().trim())
                || editTextDetail != null && !TextUtils.isEmpty(editTextDetail.getText().toString().trim())
                || rewardValue != null && !TextUtils.isEmpty(rewardValue.getText().toString().trim());
    }

    /**
     * Runs only after validateAndPublish, so the amount parse cannot meet an empty or "." value
     * here.
     */
    private void submitReward() {
        List<ResultItem> resultItemList = selectPictureView == null ? null : selectPictureView.getResultItemList();

        PublishRewardModel rewardModel = new PublishRewardModel();
        // The category comes from the spinner's selected index, not from topicId; 0 (none) while
        // no categories could be loaded.
        rewardModel.setCategoryId(categories == null || categories.isEmpty() ? 0 : categories.get(categorySpinner.getSelectedIndex()).id);
        // Conditions are sent as an empty list, and both modes are fixed at 0.
        rewardModel.setConditions(new ArrayList<>());
        rewardModel.setContent(editTextDetail.getText().toString());
        // Coordinates are sent as strings built by concatenating the manager's values with an
        // empty string.
        rewardModel.setLatitude(RewardLocationManager.getInstance().getLatitude() + "");
        rewardModel.setLongtitude(RewardLocationManager.getInstance().getLongitude() + "");
        rewardModel.setMid(AccountManager.getInstance().getMid());
        rewardModel.setMoney(Double.parseDouble(rewardValue.getText().toString().trim()));
        rewardModel.setMoneyMode(0);
        rewardModel.setRewardMode(0);
        rewardModel.setIsPrivate(isPrivate ? 1 : 0);
        rewardModel.setIsUrgent(isUrgent ? 1 : 0);
        rewardModel.setTitle(editTextTitle.getText().toString().trim());
        // The address is the text field that was validated (filled from the location or typed).
        rewardModel.setAddress(address.getText().toString().trim());

        // The trimmed text is kept so PayActivity receives the amount exactly as typed.
        final String amount = rewardValue.getText().toString().trim();
        publishModel.publishRewards(this, rewardModel, resultItemList, new PublishModel.RewardPublishCallback() {
            @Override
            public void onSuccess(RewardDetailModel result) {
                // Stored for onActivityResult, which updates the status and opens the detail after
                // payment returns.
                rewardDetail = result;
                PayActivity.start(ActivityPublishNewReward.this, amount, "发布悬赏支付赏金", result.id, isUrgent);
            }

            @Override
            public void onFailure() {
                ToastUtil.show("发布失败,请稍后重试");
            }
        });
    }

    /**
     * Code 1 is the topic picker started by selectTopic. Codes 0, 2 and 3 carry a media selection.
     * Code 4 splits on resultCode. For codes 1 to 3 the resultCode is not checked, and a null
     * intent is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (data == null) return;
            if (publishIconView != null)
                publishIconView.setTopicName(data.getStringExtra("key_topic_name"));
            // Defaults to 0 when the picker returns no id.
            topicId = data.getLongExtra("key_topic_id", 0L);
        } else if (requestCode == 0
                || requestCode == 2
                || requestCode == 3) {
            // media selection result
            if (data != null) {
                ArrayList<ResultItem> listItem = data.getParcelableArrayListExtra("extra_result_selection");
                // Replaces the whole selection with the returned list rather than merging it.
                if (selectPictureView != null) selectPictureView.setResultItemList(listItem);
            }
        } else if (requestCode == 4 && resultCode == RESULT_OK) {
            // Branches on the server result's isUrgent, not the local switch. The urgent path
            // posts RewardPublishedEvent and closes; the other path waits for the dialog.
            if (rewardDetail.isUrgent) {
                rewardDetail.status = 12;
                EventBus.getDefault().post(new RewardPublishedEvent(rewardDetail));
                ToastUtil.show("发布成功");
                finish();
            } else {
                OverlayConfirmDialog.show("提示", "悬赏发布成功，我们将尽快进行审核", ActivityPublishNewReward.this, new OverlayConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm(boolean isOKClicked) {
                        // Dismissing without OK leaves this screen open with rewardDetail
                        // unchanged.
                        if (isOKClicked) {
                            rewardDetail.status = 11;
                            RewardDetailActivity.start(ActivityPublishNewReward.this, DataConvert.convertRewardDataToBean(rewardDetail), rewardDetail.id, "publish");
                            finish();
                        }
                    }
                });
            }
        } else if (resultCode != RESULT_OK && requestCode == 4) {
            // The post already exists at this point, so the dialog tells the user to finish
            // payment rather than republish.
            OverlayConfirmDialog.show("提示", "悬赏发布成功，请尽快完成支付", ActivityPublishNewReward.this, new OverlayConfirmDialog.ConfirmCallback() {
                @Override
                public void onConfirm(boolean isOKClicked) {
                    if (isOKClicked) {
                        rewardDetail.status = 10;
                        // Passes only the id, with a null bean, unlike the paid path, which
                        // converts rewardDetail.
                        RewardDetailActivity.start(ActivityPublishNewReward.this, null, rewardDetail.id, "publish");
                        finish();
                    }
                }
            });
        }
    }

    private void selectTopic() {
        // Request code 1 routes the result to the topic branch of onActivityResult.
        startActivityForResult(new Intent(this, ActivitySelectTopic.class), 1);
    }

    /**
     * With no selection the picker opens fresh. If the selection contains no video, the picker
     * reopens with it so more pictures can be added. If any item is a video, only a toast is
     * shown. Example: one picture reopens the picker, one video shows the toast.
     */
    private void pickVideoOrPicture() {
        List<ResultItem> resultItemList;
        if (selectPictureView == null) {
            resultItemList = null;
        } else {
            resultItemList = selectPictureView.getResultItemList();
        }

        if (resultItemList == null || resultItemList.isEmpty()) {
            PhotoPicker.start(this, 0);
        } else {
            boolean canMultiple = true;
            for (ResultItem ri : resultItemList) {
                if (ri.mimeType.startsWith("video")) {
                    canMultiple = false;
                    break;
                }
            }
            if (canMultiple) {
                PhotoPicker.start(this, 2, resultItemList, true);
            } else {
                ToastUtil.show("最多只能选择一个视频");
            }
        }
    }
}
