/*
 * Fills a LinearLayout with the layout it inflates into itself, using one RewardDataBean: the
 * title and body text, a single video, a single gif or a multi-image grid, the publisher row, and
 * the address, finish time, mode and status lines. setMemberHeaderValue is the entry point; it
 * runs bindContent, bindImages, bindMember and bindInfo in that order and does nothing for a null
 * bean. Media taps first stop a single inline video through releaseVideo and then open
 * MediaDialogFragment at the tapped position. This requires the context passed to the constructor
 * to be an AppCompatActivity.
 */
package cn.jalnotix.reward.ui.postdetail;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jzvd.JZVideoPlayerStandard;
import cn.jalnotix.reward.player.RewardVideoPlayer;
import cn.jalnotix.base.utils.DateFormatUtil;
import cn.jalnotix.reward.R;
import cn.jalnotix.reward.common.RewardTextHelper;
import cn.jalnotix.reward.data.post.RewardDataBean;
import cn.jalnotix.reward.data.post.ServerImageBean;
import cn.jalnotix.reward.data.post.ServerVideoBean;
import cn.jalnotix.reward.ui.media.MediaDialogFragment;
import cn.jalnotix.reward.ui.postlist.weight.PostGodComment;
import cn.jalnotix.reward.ui.postlist.weight.PostMemberView;
import cn.jalnotix.reward.ui.postlist.weight.PostOperateView;
import cn.jalnotix.reward.ui.postlist.weight.ResizeMultiDrawView;
import cn.jalnotix.reward.ui.user.member.MemberActivity;
import cn.jalnotix.reward.widget.AspectRatioFrameLayout;
import cn.jalnotix.reward.widget.MultipleLineEllipsisTextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedHashMap;

//奖励头
public class RewardDetailHeaderView extends LinearLayout implements View.OnClickListener {


	/**
	 * These fields are filled by ButterKnife.bind in initView and are null until then.
	 */
	@BindView(R.id.post_holder_image_content) ResizeMultiDrawView multiDrawView;
	@BindView(R.id.post_holder_content_view) MultipleLineEllipsisTextView postContentView;
	@BindView(R.id.post_holder_video_container) AspectRatioFrameLayout videoContainer;
	@BindView(R.id.post_holder_video_player) JZVideoPlayerStandard playerView;
	@BindView(R.id.post_holder_gif_container) AspectRatioFrameLayout gifContainer;
	@BindView(R.id.post_holder_gif_image) SimpleDraweeView gifView;
	@BindView(R.id.post_holder_gif_icon) View gifIcon;
	@BindView(R.id.reward_title) TextView rewardTitle;
	@BindView(R.id.post_holder_member_view) PostMemberView postMemberView;
	@BindView(R.id.post_holder_god_comment) PostGodComment postGodComment;
	@BindView(R.id.post_holder_operate_view) PostOperateView postOperateView;

	@BindView(R.id.reward_address) TextView address;
	@BindView(R.id.reward_finsh_time) TextView hopeFinishTime;
	@BindView(R.id.reward_status) TextView currentStatus;
	@BindView(R.id.reward_mode) TextView rewardMode;

	/**
	 * Used for resource colors, for starting MemberActivity and for reaching the fragment manager.
	 */
	private Context context;

	public RewardDetailHeaderView(Context context) {
		super(context);
		initView(context);
	}

	public RewardDetailHeaderView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public RewardDetailHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context){
		// Inflation must come before bind, because bind looks up these ids among the children just
		// added.
		LayoutInflater.from(getContext()).inflate(R.layout.layout_reward_info_header, this);
		ButterKnife.bind(this);
		this.context = context;
	}

	@Override
	public void onClick(View v) {

	}


	//头数据绑定
	public void setMemberHeaderValue(RewardDataBean rewardDataBean) {
		bindData(rewardDataBean);
	}

	/**
	 * Returns the same bean, or null when the bean is null, in which case nothing in the view
	 * changes.
	 */
	private RewardDataBean bindData(RewardDataBean rewardDataBean) {
		if(rewardDataBean == null){
			return null;
		}
		//设置帖子的数据
		bindContent(rewardDataBean);

		//图片，视频和gif
		bindImages(rewardDataBean);

		bindMember(rewardDataBean); //详情头像部分

		bindInfo(rewardDataBean);

		return rewardDataBean;
	}

	private void bindInfo(RewardDataBean rewardDataBean) {
		// The god-comment and operate rows are always hidden in this header.
		postGodComment.setVisibility(GONE);
		postOperateView.setVisibility(GONE);

		// A null or empty address shows fixed placeholder text instead.
		address.setText(TextUtils.isEmpty(rewardDataBean.address) ? "未知地址" : rewardDataBean.address);
		hopeFinishTime.setText(DateFormatUtil.format(rewardDataBean.hopeFinshTime));
		rewardMode.setText(RewardTextHelper.rewardTypeText(rewardDataBean.rewardMode));
		currentStatus.setText(RewardTextHelper.statusText(rewardDataBean.status));
	}

	private void bindMember(final RewardDataBean bean) {
		// Passes the reward value as a string, and passes the flag as true only when status equals
		// 3.
		postMemberView.bindData(bean.member, String.valueOf(bean.rewardValue), bean.createTime, bean.status == 3, null);
		postMemberView.setMemberViewClickListener(new PostMemberView.MemberViewCallback() {
			@Override
			public void onProfileClick() {
				// Profile taps and item taps both open the publisher's member page, so bean.member
				// must be non-null by the time the user taps.
				MemberActivity.start(context, bean.member, bean.member.member_id);
			}

			@Override
			public void onActionClick(PostMemberView.ViewType viewType) {

			}

			@Override
			public void onItemClick() {
				MemberActivity.start(context, bean.member, bean.member.member_id);
			}

			@Override
			public void onItemLongClick() {

			}
		});
	}



	private void bindContent(RewardDataBean bean) {
		// The title is always made visible and set; the body only when content is non-empty.
		rewardTitle.setVisibility(VISIBLE);
		rewardTitle.setText(bean.title);
		if(TextUtils.isEmpty(bean.content)){
			postContentView.setVisibility(GONE);
		}else{
			postContentView.setVisibility(VISIBLE);
			postContentView.setVisibility(VISIBLE);
			postContentView.setContent(bean.content, null, bean.id, context.getResources().getColor(R.color.CT_4), 7);
			postContentView.setText(bean.content);
		}
	}

	private void bindImages(final RewardDataBean bean){
		if(bean.images!=null&&!bean.images.isEmpty()){
			//处理视频信息
			if(bean.videoJsons!=null&&bean.videoJsons.size()>0){
				for(ServerImageBean imageBean:bean.images){
					imageBean.videoBean=bean.videoJsons.get(String.valueOf(imageBean.id));
				}
			}


			//判断是否为单个视频或gif
			if(bean.images.size()==1&&(bean.images.get(0).imageIsGif()||bean.images.get(0).imageIsVideo())){
				multiDrawView.setVisibility(GONE);
				videoContainer.setVisibility(GONE);
				gifContainer.setVisibility(GONE);
				if(bean.images.get(0).imageIsVideo()){
					// setOneVideoShow makes the container visible even when videoBean is null; the
					// sizing and info then stay unset.
					setOneVideoShow(bean.images.get(0));
					videoContainer.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							openMedia(bean,0);
						}
					});
				}
				if(bean.images.get(0).imageIsGif()){
					gifContainer.setVisibility(VISIBLE);
					// The gif container always uses a fixed 1.78 ratio, whatever the image's own
					// size.
					gifContainer.setAspectRatio(1.78f);
					gifView.setImageURI(bean.images.get(0).id);
					gifContainer.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							openMedia(bean,0);
						}
					});
				}
			}else {
				//多图
				videoContainer.setVisibility(GONE);
				gifContainer.setVisibility(GONE);
				multiDrawView.setVisibility(VISIBLE);
				multiDrawView.setImageUris(bean.images);
				multiDrawView.setOnItemClickListener(new ResizeMultiDrawView.OnItemClickListener() {
					@Override
					public void onItemClick(int position, Rect rect) {
						openMedia(bean, position);
					}

					@Override
					public void onViewClick() {
					}
				});
			}

			// A second check for one item prepares the inline player for either a video or a
			// gif-mp4.
			if (bean.images.size() == 1) {
				ServerImageBean serverImageBean = bean.images.get(0);
				if(serverImageBean.imageIsVideo()||serverImageBean.imageIsGifMp4()){
					playerView.setVisibility(VISIBLE);
					setupForVideo(serverImageBean);
				}
			}
		}else{
			//没有媒体，全部隐藏
			videoContainer.setVisibility(GONE);
			gifContainer.setVisibility(GONE);
			multiDrawView.setVisibility(GONE);
			playerView.setVisibility(GONE);
		}
	}

	private void setOneVideoShow(ServerImageBean imageBean) {
		videoContainer.setVisibility(VISIBLE);
		if(imageBean.videoBean!=null){
			String urlMp4=imageBean.id;
			boolean squareVideo = false;
			// Landscape sizes use their real ratio; for example, 1280×720 gives about 1.78.
			// Portrait, square or zero height falls to ratio 1 with squareVideo set. The height>0
			// test keeps the division from running with a zero divisor.
			if (imageBean.width > imageBean.height && imageBean.height>0) {
				videoContainer.setAspectRatio((float) imageBean.width / imageBean.height);
			} else {//正方形视频
				squareVideo = true;
				videoContainer.setAspectRatio(1);
			}

			((RewardVideoPlayer) playerView).setVideoInfo(imageBean.videoBean.playCount,imageBean.danmuCount,imageBean.videoBean.videoDur, urlMp4, squareVideo);
		}
	}

	private void openMedia(RewardDataBean bean, int position) {
		// Stops a single inline video before the dialog opens, so the two do not play at once.
		releaseVideo(bean);
		MediaDialogFragment.showDialog(((AppCompatActivity) context).getSupportFragmentManager(), bean, position);
	}

	private void setupForVideo(ServerImageBean image) {

		String url = null;
		ServerVideoBean videoBean = image.videoBean;
		// A gif-mp4 plays from its image id. A video plays from urlExt, falls back to originUrl
		// when that is empty, and is skipped entirely when it has no videoBean.
		if (image.imageIsGifMp4()) {
			url = image.id;
		} else {
			if (videoBean == null) {
				return;
			}
			url  = videoBean.urlExt;
			if(TextUtils.isEmpty(url)){
				url=videoBean.originUrl;
			}
		}

		// This also requires videoBean, so a gif-mp4 without video metadata is not set up.
		if(!TextUtils.isEmpty(url)&&videoBean!=null){
			// Insertion order is kept, so the default entry comes first, followed by ext, src,
			// origin and download, each only when non-empty.
			LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
			linkedHashMap.put("URL_KEY_DEFAULT", url);

			if(!TextUtils.isEmpty(videoBean.urlExt)){
				linkedHashMap.put("ext", videoBean.urlExt);
			}
			if(!TextUtils.isEmpty(videoBean.urlsrc)){
				linkedHashMap.put("src", videoBean.urlsrc);
			}

			if(!TextUtils.isEmpty(videoBean.originUrl)){
				linkedHashMap.put("origin", videoBean.originUrl);
			}

			if(!TextUtils.isEmpty(videoBean.urlWithWM)){
				linkedHashMap.put("download", videoBean.urlWithWM);
			}

			playerView.setUp(new Object[]{linkedHashMap}, 0, 1, "");
		}

	}

	public void releaseVideo(RewardDataBean rewardDataBean) {
		// The size!=0 and size<=1 tests together mean exactly one image, and that image must be a
		// video. completeAll stops every player the JZ manager tracks, not only this header's
		// player.
		if (rewardDataBean != null && rewardDataBean.images!=null&&rewardDataBean.images.size()!=0&&rewardDataBean.images.size()<=1&&rewardDataBean.images.get(0).imageIsVideo() ) {
			cn.jzvd.JZVideoPlayerManager.completeAll();
		}
	}
}
