/*
 * Shows one reward post in a list row: a title with a colored status tag, foldable body text, and
 * either a single GIF, a single video or a grid of images, plus a robbing panel only on the detail
 * screen. convert accepts only RewardDataBean items and runs the content, media and robbing
 * binders in turn. Media clicks go through openMedia, which first calls releaseVideo and then
 * opens MediaDialogFragment at the clicked index. The video player is set up only when the post
 * has exactly one image that is a video or a GIF-MP4, and setupPlayer chooses its play sources.
 */
package cn.jalnotix.reward.ui.postlist;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.jzvd.JZVideoPlayerStandard;
import cn.jalnotix.reward.player.RewardVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;
import cn.jalnotix.reward.R;
import cn.jalnotix.reward.common.RewardTextHelper;
import cn.jalnotix.reward.data.IPostVisitable;
import cn.jalnotix.reward.data.post.RewardDataBean;
import cn.jalnotix.reward.data.post.ServerImageBean;
import cn.jalnotix.reward.data.post.ServerVideoBean;
import cn.jalnotix.reward.ui.media.MediaDialogFragment;
import cn.jalnotix.reward.ui.postdetail.RewardDetailActivity;
import cn.jalnotix.reward.ui.postlist.weight.ResizeMultiDrawView;
import cn.jalnotix.reward.widget.AspectRatioFrameLayout;
import cn.jalnotix.reward.widget.MultipleLineEllipsisTextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedHashMap;

public class RewardViewHolder extends BaseViewHolder {
    /**
     * The view fields are filled by RewardViewHolder_ViewBinding in the same package, so they stay
     * non-private.
     */
    @BindView(R.id.post_holder_image_content)
    ResizeMultiDrawView multiDrawView;
    @BindView(R.id.post_holder_content_view)
    MultipleLineEllipsisTextView postContentView;
    @BindView(R.id.post_holder_video_container)
    AspectRatioFrameLayout videoContainer;
    @BindView(R.id.post_holder_video_player)
    JZVideoPlayerStandard playerView;
    @BindView(R.id.post_holder_gif_container)
    AspectRatioFrameLayout gifContainer;
    @BindView(R.id.post_holder_gif_image)
    SimpleDraweeView gifView;
    @BindView(R.id.post_holder_gif_icon)
    View gifIcon;
    @BindView(R.id.robbing_layout)
    RelativeLayout robbingCircleLayout;
    @BindView(R.id.reward_robbing)
    TextView rewardRobbing;
    @BindView(R.id.robbing_nums)
    TextView robbingNums;
    @BindView(R.id.reward_title)
    TextView rewardTitle;
    /**
     * Read and cleared only in releaseVideo, so the step it guards runs at most once each time the
     * flag is set.
     */
    private boolean videoAutoPlay = false;

    public RewardViewHolder(View itemView, Activity activity, HolderCreator.PostFromType fromType) {
        super(itemView, activity, fromType);
    }

    @Override
    protected RewardDataBean convert(IPostVisitable iPostVisitable) {
        // Any other item type, or null, binds nothing and yields null.
        if (iPostVisitable == null || !(iPostVisitable instanceof RewardDataBean)) {
            return null;
        }
        RewardDataBean post = (RewardDataBean) iPostVisitable;
        // Content, media and then the robbing panel are bound in that order, and each binder sets
        // the visibility of its own views.
        bindContent(post);
        bindMedia(post);
        bindRobbingLayout(post);
        return post;

    }

    private void bindRobbingLayout(RewardDataBean post) {
        // The panel shows only for FROM_DETAIL; every other origin hides it.
        if (fromType.equals(HolderCreator.PostFromType.FROM_DETAIL)) {
            robbingCircleLayout.setVisibility(View.VISIBLE);
            robbingCircleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                }
            });
        } else {
            robbingCircleLayout.setVisibility(View.GONE);
        }
    }


    /**
     * The title is always set; with empty content the body is hidden and the method returns.
     */
    private void bindContent(RewardDataBean post) {
        rewardTitle.setVisibility(View.VISIBLE);
        // The status word goes inside a red font tag, so Html.fromHtml renders it, in brackets,
        // right after the title.
        String html = post.title + "<font color='#FF0000'>[" + RewardTextHelper.statusText(post.status) + "]</font>";
        rewardTitle.setText(Html.fromHtml(html));
        if (TextUtils.isEmpty(post.content)) {
            postContentView.setVisibility(View.GONE);
            return;
        }

        postContentView.setVisibility(View.VISIBLE);
        postContentView.setVisibility(View.VISIBLE);
        postContentView.setContent(post.content, null, post.id, activity.getResources().getColor(R.color.CT_4), 7);
        postContentView.setOnExpandableTextViewListener(new MultipleLineEllipsisTextView.OnExpandableTextViewListener() {
            @Override
            public void onExpand() {
                // On the detail screen expanding stays in place; from any other screen it opens
                // RewardDetailActivity and passes on this holder's origin value.
                if (!fromType.equals(HolderCreator.PostFromType.FROM_DETAIL)) {
                    RewardDetailActivity.start(activity, post, post.id, fromType.fromValue);
                }
            }

            @Override
            public void onCollapse() {

            }
        });
    }

    private void bindMedia(final RewardDataBean post) {
        // With no images and no video entries, all four media views are hidden.
        if ((post.images == null ||
                post.images.isEmpty()) &&
                (post.videoJsons == null || post.videoJsons.isEmpty())) {
            videoContainer.setVisibility(View.GONE);
            gifContainer.setVisibility(View.GONE);
            multiDrawView.setVisibility(View.GONE);
            playerView.setVisibility(View.GONE);
            return;
        }
        if (post.videoJsons != null && post.videoJsons.size() > 0) {
            // Attaches each image's video data by looking up the image id, as a string, in
            // videoJsons.
            for (ServerImageBean image : post.images) {
                image.videoBean = post.videoJsons.get(String.valueOf(image.id));
            }
        }
        // Only a lone GIF or video uses the single-media views; one plain image, or two or more
        // items, go to the grid below.
        if (post.images.size() == 1 &&
                (post.images.get(0).imageIsGif()
                        || post.images.get(0).imageIsVideo())) {

            // All three are hidden first, so only the matching container is shown again by showGif
            // or showVideo.
            multiDrawView.setVisibility(View.GONE);
            videoContainer.setVisibility(View.GONE);
            gifContainer.setVisibility(View.GONE);
            if (post.images.get(0).imageIsGif()) {
                showGif(post.images.get(0));
                gifContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMedia(post, 0);
                    }
                });
                gifContainer.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showMoreMenu(post);
                        return true;
                    }
                });
            }
            if (post.images.get(0).imageIsVideo()) {
                showVideo(post.images.get(0));
                videoContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMedia(post, 0);
                    }
                });
                videoContainer.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showMoreMenu(post);
                        return true;
                    }
                });
            }
        } else {
            videoContainer.setVisibility(View.GONE);
            gifContainer.setVisibility(View.GONE);

            multiDrawView.setVisibility(View.VISIBLE);
            multiDrawView.setImageUris(post.images);
            multiDrawView.setOnItemClickListener(new ResizeMultiDrawView.OnItemClickListener() {

                @Override
                public void onItemClick(int position, Rect uiPosition) {
                    openMedia(post, position);
                }

                @Override
                public void onViewClick() {
                }
            });
        }

        // This runs after the branch above, so a lone image for which imageIsGifMp4 is true also
        // gets the player, not just a video.
        if (post.images.size() == 1) {
            ServerImageBean image = post.images.get(0);
            if (image.imageIsVideo() || image.imageIsGifMp4()) {
                playerView.setVisibility(View.VISIBLE);
                setupPlayer(image);
            }
        }
    }

    private void showGif(ServerImageBean imageBean) {
        gifContainer.setVisibility(View.VISIBLE);
        // The aspect ratio is fixed here and does not follow the image's own size.
        gifContainer.setAspectRatio(1.78f);
        gifView.setImageURI(imageBean.id);
    }

    private void showVideo(ServerImageBean imageBean) {
        videoContainer.setVisibility(View.VISIBLE);
        ServerVideoBean videoBean = imageBean.videoBean;
        // Without video data the container is shown but nothing is set on the player.
        if (videoBean != null) {
            String url = imageBean.id;
            boolean isLongPic = false;
            // Landscape with a positive height keeps its ratio, so 1280x720 gives about 1.78;
            // portrait, square or zero height gives 1.0 and marks a long picture, so 720x1280
            // shows square.
            if (imageBean.width > imageBean.height && imageBean.height > 0) {
                videoContainer.setAspectRatio((float) imageBean.width / (float) imageBean.height);
            } else {
                isLongPic = true;
                videoContainer.setAspectRatio(1.0f);
            }
            ((RewardVideoPlayer) playerView).setVideoInfo(videoBean.playCount, imageBean.danmuCount, videoBean.videoDur, url, isLongPic);
        }
    }

    /**
     * The single-media views pass index 0; the grid passes the tapped position.
     */
    private void openMedia(RewardDataBean post, int position) {
        // Runs releaseVideo before the dialog opens.
        releaseVideo(post);
        MediaDialogFragment.showDialog(((AppCompatActivity) activity).getSupportFragmentManager(), post, position);
    }

    public void releaseVideo(RewardDataBean bean) {
        // Only posts with exactly one image can have a playing video here; empty, null or
        // multi-image posts return at once.
        if (bean == null || bean.images == null || bean.images.size() == 0 || bean.images.size() > 1) {
            return;
        }

        if (videoAutoPlay) {
            videoAutoPlay = false;
            if (bean.images.get(0).imageIsVideo()) {
                JZVideoPlayerManager.completeAll();
            }
        }
    }

    private void setupPlayer(ServerImageBean imageBean) {
        ServerVideoBean videoBean = imageBean.videoBean;

        String url;
        // URL choice: a GIF-MP4 image plays its own id; otherwise urlExt is used, falling back to
        // originUrl when empty; with no video data nothing is set up.
        if (imageBean.imageIsGifMp4()) {
            url = imageBean.id;
        } else if (videoBean != null) {
            url = videoBean.urlExt;
            if (TextUtils.isEmpty(url)) {
                url = videoBean.originUrl;
            }
        } else {
            return;
        }

        // A GIF-MP4 image whose video data is null also stops here, because the source map below
        // reads fields of videoBean.
        if (TextUtils.isEmpty(url) || videoBean == null) {
            return;
        }

        // LinkedHashMap keeps insertion order, so the default URL is the first source and the
        // optional ext, src, origin and download entries follow in that order when not empty.
        LinkedHashMap<String, String> sources = new LinkedHashMap<>();
        sources.put("URL_KEY_DEFAULT", url);
        if (!TextUtils.isEmpty(videoBean.urlExt)) {
            sources.put("ext", videoBean.urlExt);
        }
        if (!TextUtils.isEmpty(videoBean.urlsrc)) {
            sources.put("src", videoBean.urlsrc);
        }
        if (!TextUtils.isEmpty(videoBean.originUrl)) {
            sources.put("origin", videoBean.originUrl);
        }
        if (!TextUtils.isEmpty(videoBean.urlWithWM)) {
            sources.put("download", videoBean.urlWithWM);
        }
        playerView.setUp(new Object[]{sources}, 0, 1, "");
    }

    @Override
    protected void bindOperate(RewardDataBean post) {
        // Detail screens hide the operation bar; other origins use the base binding.
        if (fromType == HolderCreator.PostFromType.FROM_DETAIL) {
            postOperateView.setVisibility(View.GONE);
        } else {
            super.bindOperate(post);
        }
    }

    @Override
    protected void bindGodComment(RewardDataBean post) {
        // This row type hides that section for every origin.
        postGodComment.setVisibility(View.GONE);
    }
}
