/*
 * Shows one still image from a ServerImageBean as a zoomable picture in the media browser.
 * onViewCreated configures the BigImageView and its SubsamplingScaleImageView, attaches a progress
 * listener that shows the round progress bar and its background during loading and hides them when
 * done, then loads the address taken from the bean's id. Taps on the image ask an enclosing
 * MediaDialogFragment to dismiss if idle. The bean comes from the argument set by newInstance,
 * read after ButterKnife has bound the views in onCreateView.
 */
package cn.jalnotix.reward.ui.media;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.data.post.ServerImageBean;
import cn.jalnotix.reward.widget.RoundProgressBar;
import cn.jalnotix.reward.widget.bigImage.BigImageView;
import cn.jalnotix.reward.widget.bigImage.BigImageViewListener;
import cn.jalnotix.reward.widget.image.ImageUtils;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class ImageFragment extends BaseMediaFragment {

    @BindView(R.id.zoomImageView)
    BigImageView zoomImageView;
    @BindView(R.id.roundPBar)
    RoundProgressBar progressView;
    @BindView(R.id.ivProgressBg)
    ImageView progressBackground;
    private Unbinder unbinder;
    private ServerImageBean bean;

    public static ImageFragment newInstance(@NonNull ServerImageBean imageBean) {
        ImageFragment fragment = new ImageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("IMAGE", imageBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_media_browse_image, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        zoomImageView.setInitScaleType(BigImageView.INIT_SCALE_TYPE_CUSTOM);

        SubsamplingScaleImageView scaleView = zoomImageView.getImageView();
        scaleView.setZoomEnabled(true);
        // At minimum zoom the whole image fits inside the view; zooming enlarges it from there.
        scaleView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
        zoomImageView.setOptimizeDisplay(true);

        zoomImageView.setProgressIndicator(new BigImageViewListener() {
            @Override
            public View createThumbnail(final BigImageView bigImageView) {
                return null;
            }

            @Override
            public void onStart() {
                // Only progressView is checked; progressBackground is bound and cleared together
                // with it, so both are set or neither is.
                if (progressView != null) {
                    progressView.setVisibility(View.VISIBLE);
                    progressBackground.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onProgress(final int progress) {
                if (progressView != null) {
                    // The value is passed to the bar as reported, with no scaling.
                    progressView.setProgress(progress);
                }
            }

            @Override
            public void onFinish() {
                if (progressView != null) {
                    // Loading ends with both indicators removed from layout.
                    progressView.setVisibility(View.GONE);
                    progressBackground.setVisibility(View.GONE);
                }
            }
        });

        Bundle bundle = getArguments();
        // Without arguments the view stays configured but empty; the click listener below is still
        // set.
        if (bundle != null) {
            bean = (ServerImageBean) bundle.getSerializable("IMAGE");

            // bean.id is a server image id or the image's address itself.
            String uri = ImageUtils.getImageInfo(bean.id).getImageUrl();
            zoomImageView.setImage(Uri.parse(uri));
        }
        // Set outside the argument check, so a tap can dismiss even when no image was loaded.
        zoomImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (getParentFragment() instanceof MediaDialogFragment) {
                    MediaDialogFragment dialogFragment = (MediaDialogFragment) getParentFragment();
                    if (dialogFragment != null) {
                        dialogFragment.dismissIfIdle();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
