/*
 * Shows one animated image from a ServerImageBean inside a media browser. newInstance stores the
 * bean as a serializable argument; onViewCreated reads it back after ButterKnife has bound
 * gifDrawee in onCreateView, builds a Fresco request for the bean's address and hands it to the
 * drawee with a loading placeholder. A tap asks an enclosing MediaDialogFragment to dismiss itself
 * if idle; under any other parent the tap is ignored.
 */
package cn.jalnotix.reward.ui.media;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.data.post.ServerImageBean;
import cn.jalnotix.reward.widget.image.ImageInfo;
import cn.jalnotix.reward.widget.image.ImageUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class GifFragment extends BaseMediaFragment {

    @BindView(R.id.ivGif)
    SimpleDraweeView gifDrawee;
    private Unbinder unbinder;
    private ServerImageBean bean;

    public static GifFragment newInstance(@NonNull ServerImageBean imageBean) {
        GifFragment fragment = new GifFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read in onViewCreated.
        bundle.putSerializable("gif_image", imageBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_media_browse_gif, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments nothing is loaded and taps do nothing.
        if (bundle != null) {
            bean = (ServerImageBean) bundle.getSerializable("gif_image");
            // Both requests take the address that ImageUtils gives for bean.id, a server image id
            // or the address itself.
            ImageInfo info = ImageUtils.getImageInfo(bean.id);
            // Rotation follows the image's own orientation data, and with progressive rendering
            // off the image appears only once decoded rather than in partial scans.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(info.getImageUrl())).setRotationOptions(RotationOptions.autoRotate()).setProgressiveRenderingEnabled(false).build();
            // Animation starts as soon as frames are ready; the low-res request uses the same
            // address, and passing the old controller lets Fresco reuse it instead of building
            // fresh state. Tap-to-retry lets a failed load restart on touch.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true)
                    .setLowResImageRequest(ImageRequest.fromUri(info.getImageUrl())).setImageRequest(request).setTapToRetryEnabled(true).setAutoPlayAnimations(true)
                    .setOldController(gifDrawee.getController()).build();
            // While loading, the placeholder is centred and never scaled up; the loaded image is
            // then fitted to the view keeping its aspect ratio.
            int placeHolderResId = R.drawable.draw_loading;
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                    .setPlaceholderImage(placeHolderResId, ScalingUtils.ScaleType.CENTER_INSIDE).build();
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            gifDrawee.setHierarchy(hierarchy);
            gifDrawee.setController(controller);
            gifDrawee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // instanceof is false for a null parent, so fragments hosted anywhere else
                    // ignore taps.
                    if (getParentFragment() instanceof MediaDialogFragment) {
                        MediaDialogFragment dialogFragment = (MediaDialogFragment) getParentFragment();
                        if (dialogFragment != null) {
                            dialogFragment.dismissIfIdle();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(unbinder!=null)
        {

        }
    }

}
