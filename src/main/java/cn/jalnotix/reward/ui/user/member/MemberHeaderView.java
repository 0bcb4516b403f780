/*
 * Shows a member's profile header: avatar, name with a gender icon, signature, level, totals and
 * invitation count. The layout is inflated and the child views are looked up once in the
 * constructors. After that, bind fills them from a MemberInfoBean and a separately supplied
 * follower count, while showGuest writes guest placeholders. bind also records memberId, which the
 * click handlers read later. The money and coin areas open the wallet only on the logged-in user's
 * own header, the favor area opens the follower list, and the info area chooses between login and
 * account info.
 */
package cn.jalnotix.reward.ui.user.member;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.account.AccountManager;
import cn.jalnotix.reward.common.RewardTextHelper;
import cn.jalnotix.reward.common.manager.AppProvider;
import cn.jalnotix.reward.data.member.MemberInfoBean;
import cn.jalnotix.reward.ui.login.AccountInfoActivity;
import cn.jalnotix.reward.ui.login.LoginActivity;
import cn.jalnotix.reward.ui.user.follower.ActivityFollowerList;
import cn.jalnotix.reward.ui.user.money.UserCoinActivity;
import cn.jalnotix.reward.widget.image.WebImageView;

public class MemberHeaderView extends LinearLayout implements View.OnClickListener {

    private WebImageView avatar;
    private TextView nameView;
    private TextView infoView;
    private TextView levelView;
    private TextView balanceView;
    private TextView coinView;
    private TextView favorView;
    private TextView rewardView;
    private LinearLayout totalInfoLayout;
    private TextView invitationView;

    /**
     * Stays 0 until bind receives a non-null member; showGuest does not reset it.
     */
    private long memberId;
    private MemberInfoBean member;


    public MemberHeaderView(Context context) {
        super(context);
        initView();
    }

    public MemberHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MemberHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor runs this, and inflating with this as the root attaches the layout so the
     * findViewById lookups below can find the children.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_member_info_header, this);
        avatar = findViewById(R.id.member_header_avatar);
        nameView = findViewById(R.id.member_header_name);
        infoView = findViewById(R.id.member_header_info);
        levelView = findViewById(R.id.member_level);
        balanceView = findViewById(R.id.total_money_count);
        coinView = findViewById(R.id.total_coin_count);
        favorView = findViewById(R.id.total_favor_count);
        rewardView = findViewById(R.id.member_total_reward);
        totalInfoLayout = findViewById(R.id.member_total_info_layout);
        invitationView = findViewById(R.id.invitationCount);

        // Each click lands in onClick, which dispatches on the view id.
        findViewById(R.id.total_money_layout).setOnClickListener(this);
        findViewById(R.id.total_coin_layout).setOnClickListener(this);
        findViewById(R.id.total_favor_layout).setOnClickListener(this);
        findViewById(R.id.member_total_info_layout).setOnClickListener(this);
        findViewById(R.id.invitationCount).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.total_money_layout:
                openCoinPage("from_money");
                break;
            case R.id.total_coin_layout:
                openCoinPage("from_coin");
                break;
            case R.id.total_favor_layout:
                openFollowerList();
                break;
            case R.id.member_total_info_layout:
                // Guests are sent to login and signed-in users to their account info, whatever
                // member the header shows.
                if(AppProvider.getAccountManager().isGuest()){
                    LoginActivity.start(getContext());
                }else {
                    AccountInfoActivity.start(getContext());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clicks are ignored unless the view sits in a FragmentActivity; the list opens for the member
     * recorded by bind, or for 0 before bind.
     */
    private void openFollowerList() {
        if (getContext() instanceof FragmentActivity) {
            ActivityFollowerList.start(getContext(), memberId);
        }

    }

    /**
     * The source string becomes the "from" extra. UserCoinActivity reads it to choose its opening
     * tab. memberId stays 0 until bind has run.
     */
    private void openCoinPage(String fromSource) {
        // Opens only for the viewer's own profile: with a logged-in mid of 42, a header bound to
        // member 42 opens the wallet while one bound to member 7 does nothing.
        if(AccountManager.getInstance().isLoggedIn() && AccountManager.getInstance().getMid() == memberId) {
            Intent intent = new Intent(getContext(), UserCoinActivity.class);
            intent.putExtra("from",fromSource);
            getContext().startActivity(intent);
        }
    }

    /**
     * A null member returns early and leaves the previously shown values and memberId unchanged.
     */
    public void bind(final MemberInfoBean member, long followerCount) {
        if (member == null) {
            return;
        }

        this.member = member;

        avatar.setImageURI(member.headPic);
        nameView.setText(member.nickName);
        // Gender 0 shows no icon, 1 shows the male icon and any other value, such as 2, shows the
        // female icon.
        Drawable nameRight = member.gender == 0 ? null : getResources().getDrawable(
                member.gender == 1 ? R.mipmap.icon_male : R.mipmap.icon_female);
        if (nameRight != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so without setting them
            // here the icon would have zero size.
            nameRight.setBounds(0, 0, nameRight.getMinimumWidth(), nameRight.getMinimumHeight());
        }
        // Passing a null drawable clears the icon left by an earlier bind when the new member has
        // gender 0.
        nameView.setCompoundDrawables(null, null, nameRight, null);
        infoView.setText(member.userSign);

        balanceView.setText(String.valueOf(member.balance));
        coinView.setText(String.valueOf(member.coin));
        // The follower figure comes from the argument rather than from the member bean.
        favorView.setText(String.valueOf(followerCount));

        // The level label is derived from totalRewardAmount by RewardTextHelper and wrapped in
        // square brackets.
        levelView.setText("[" + RewardTextHelper.hunterLevelText(member.totalRewardAmount) + "]");
        rewardView.setText("累计获得赏金: " + member.totalRewardAmount);

        // Set near the end of bind, so clicks on the header afterwards act on this member.
        memberId = member.member_id;

        invitationView.setText("已成功邀请" + member.invitationCount +"人");
    }

    /**
     * Resets only the name, signature and the three counts; the avatar, level, reward total,
     * invitation text and memberId keep whatever an earlier bind set.
     */
    public void showGuest() {
        nameView.setText("游客");
        nameView.setCompoundDrawables(null, null, null, null);
        infoView.setText("请登陆");

        balanceView.setText("0");
        coinView.setText("0");
        favorView.setText("0");
    }

    /**
     * Avatar clicks go to the caller's listener rather than through onClick.
     */
    public void setAvatarClickListener(View.OnClickListener clickListener){
        avatar.setOnClickListener(clickListener);
    }
}
