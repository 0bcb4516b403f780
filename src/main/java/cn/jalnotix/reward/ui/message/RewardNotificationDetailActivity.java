/*
 * Shows one notification passed in by start(). start() puts the Notify into the intent as a
 * serializable extra under "notify", and onCreate reads it back under the same key. A null Notify
 * leaves the title and text empty, and gotoRewardDetail() then does nothing. The views are bound
 * in onCreate and unbound in onDestroy.
 */
package cn.jalnotix.reward.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.push.data.Notify;
import cn.jalnotix.reward.ui.postdetail.RewardDetailActivity;
import cn.jalnotix.reward.ui.postdetail.weight.CommonToolbar;

/**
 * A notification's detail: its title and full text; the button opens the reward it is about.
 */
public class RewardNotificationDetailActivity extends AppCompatActivity {

    @BindView(R.id.post_detail_toolbar)
    CommonToolbar toolbar;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.bnNext)
    Button bnNext;

    private Unbinder unbinder;
    private Notify notify;

    public static void start(Context context, Notify notify) {
        Intent intent = new Intent(context, RewardNotificationDetailActivity.class);
        // The key must match the getSerializableExtra call in onCreate; Notify has to be
        // Serializable for this extra to work.
        intent.putExtra("notify", notify);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_notification_detail);
        unbinder = ButterKnife.bind(this);
        notify = (Notify) getIntent().getSerializableExtra("notify");

        // The left icon is an arrow; 0 is passed for the other icon.
        toolbar.setTitle("通知详情", R.mipmap.icon_arrow_left, 0);
        toolbar.setToolbarClickListener(new CommonToolbar.ToolbarClickListener() {
            @Override
            public void onToolbarClick(int action) {
                // Only action 1 closes the screen; the toolbar's other actions are ignored here.
                if (action == 1) {
                    finish();
                }
            }
        });

        if (notify != null) {
            title.setText(notify.title);
            // The full text when the server gave one, otherwise the brief the list showed.
            content.setText(TextUtils.isEmpty(notify.content) ? notify.brief : notify.content);
        }
    }

    void gotoRewardDetail() {
        if (notify != null) {
            // Passes null first, the notification's rewardId, and the string "notify".
            RewardDetailActivity.start(this, null, notify.rewardId, "notify");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the bound fields back to null once the activity is destroyed.
        unbinder.unbind();
    }
}
