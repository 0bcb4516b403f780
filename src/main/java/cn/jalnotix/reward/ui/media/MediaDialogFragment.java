/*
 * Shows a full-screen dialog that pages through a post's images and videos and can save the
 * current item into the public DCIM/reward folder. showDialog re-shows a fragment tagged "media"
 * or creates one carrying the post and start index as arguments, and onViewCreated reads them back
 * to build a MediaPagerAdapter and jump to that page. onPageSelected keeps `position` on the
 * visible page so the save button acts on it. Still images and GIFs are saved through Fresco's
 * encoded-image pipeline, and videos through FileDownloader; their background callbacks schedule
 * view updates on the main thread. The back key, the back icon, a click on the pager and a drag
 * release all close the dialog, and onDismiss releases the shared PlayerManager.
 */
package cn.jalnotix.reward.ui.media;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.jalnotix.base.util.ToastUtil;
import cn.jalnotix.reward.R;
import cn.jalnotix.reward.common.manager.AppProvider;
import cn.jalnotix.reward.common.network.filedownload.DownloadListener;
import cn.jalnotix.reward.common.network.filedownload.FileDownloader;
import cn.jalnotix.reward.data.post.RewardDataBean;
import cn.jalnotix.reward.data.post.ServerImageBean;
import cn.jalnotix.reward.data.post.ServerVideoBean;
import cn.jalnotix.reward.player.PlayerManager;
import cn.jalnotix.reward.ui.base.BaseDialogFragment;
import cn.jalnotix.reward.widget.RoundProgressBar;
import cn.jalnotix.reward.widget.bigImage.FileCacheSubscriber;
import cn.jalnotix.reward.widget.fits.DragFitsFrameLayout;
import cn.jalnotix.reward.widget.image.ImageUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class MediaDialogFragment extends BaseDialogFragment implements ViewPager.OnPageChangeListener {
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.top_progress)
    RoundProgressBar progressBar;
    @BindView(R.id.top_save)
    View saveImage;
    @BindView(R.id.container)
    DragFitsFrameLayout frameLayout;

    /**
     * Built in onViewCreated, only when arguments are present.
     */
    MediaPagerAdapter pagerAdapter;

    /**
     * Captured in onCreateDialog; onDestroyView resets the activity theme to R.style.Base only
     * once this is set.
     */
    private Resources.Theme savedTheme;

    private Unbinder unbinder;
    private RewardDataBean rewardData;
    private MediaCallback listener;
    /**
     * While true, dismissIfIdle leaves the dialog open.
     */
    private boolean downloading;
    /**
     * Index of the visible page: starts from the "Position" argument, follows onPageSelected, and
     * saveCurrent uses it to choose what to save.
     */
    private int position = 0;

    /**
     * Looking up the "media" tag means a second call shows the existing fragment again instead of
     * stacking another one. A new fragment is created only while the manager isn't destroyed, so
     * the method returns null when nothing is found and the manager is gone.
     */
    public static Fragment showDialog(FragmentManager fragmentManager, RewardDataBean rewardDataBean, int position) {
        Fragment fragment = fragmentManager.findFragmentByTag("media");
        if (fragment == null) {
            if (!fragmentManager.isDestroyed()) {
                fragment = new MediaDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("Post", rewardDataBean);
                bundle.putInt("Position", position);
                fragment.setArguments(bundle);
                ((MediaDialogFragment) fragment).show(fragmentManager, "media");
            }
        } else {
            // commitAllowingStateLoss still performs the show after the host has saved its state,
            // accepting that the change may be lost on restore.
            fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog window exists only after onCreateDialog, so it is styled here: full screen,
        // screen kept on, soft keyboard hidden and resize mode, and the Media window animations.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                window.setWindowAnimations(R.style.Media);
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        savedTheme = getActivity().getTheme();
        // hide() and onBackPressed() are no-ops, so hide() calls leave the window shown and the
        // back key never cancels the dialog directly; back presses reach the key listener below
        // instead.
        AppCompatDialog dialog = new AppCompatDialog(getActivity(), R.style.Media) {
            @Override
            public void hide() {
            }

            @Override
            public void onBackPressed() {
            }
        };
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // Acting only on ACTION_UP makes one press trigger one close attempt. Returning
                // false lets the event go on to the default handling, which onBackPressed ignores.
                if (keyEvent.getAction() == KeyEvent.ACTION_UP && i == KeyEvent.KEYCODE_BACK) {
                    dismissIfIdle();
                }
                return false;
            }
        });
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // An activity that implements OnDismissListener is told about the dismissal. The shared
        // player is then released so playback stops once the dialog closes.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof DialogInterface.OnDismissListener) {
                ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
            }
        }
        PlayerManager.getInstance().release();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_media, container, false);
        // The unbinder returned here is kept in `unbinder`.
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        viewPager.addOnPageChangeListener(this);
        // A click on the pager itself closes the dialog.
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MediaDialogFragment.this.dismiss();
            }
        });
        if (bundle != null) {
            // The pager gets both the image list and the videoJsons map keyed by image id.
            // setCurrentItem with smoothScroll false jumps straight to the start page: Position 2
            // opens the third item without animating past the first two.
            rewardData = (RewardDataBean) bundle.getSerializable("Post");
            position = bundle.getInt("Position");
            pagerAdapter = new MediaPagerAdapter(getChildFragmentManager(), rewardData.images, rewardData.videoJsons);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(position, false);
        }
        // The callback hears onFinish once the pager is set up.
        if (listener != null) {
            listener.onFinish();
        }
        ((DragFitsFrameLayout) view).setOnDragReleaseListener(new DragFitsFrameLayout.DragReleaseListener() {
            @Override
            public void onRelease() {
                view.findViewById(R.id.mask).setVisibility(View.GONE);
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }

            @Override
            public void onDragProgress(float v) {
                view.findViewById(R.id.mask).setAlpha(v);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Removing the page listener stops onPageSelected from firing during teardown.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        if (unbinder != null) {
        }
        // The activity theme is reset only while the activity is still running.
        if (savedTheme != null && getActivity() != null && !getActivity().isFinishing()) {
            getActivity().setTheme(R.style.Base);
        }
        // When a callback is set, the player is released before the callback hears onCancel.
        if (listener != null) {
            PlayerManager.getInstance().release();
            listener.onCancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Keeps `position` on the selected page for saveCurrent.
        position = i;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @OnClick({
            R.id.top_save,
            R.id.iv_back,
            R.id.top_share,
    })
    public void onItemClick(View view) {
        // iv_back closes the dialog and top_save saves the current page. top_share matches neither
        // case.
        switch (view.getId()) {
            case R.id.iv_back:
                dismiss();
                break;
            case R.id.top_save:
                saveCurrent();
                break;
        }
    }

    /**
     * Closes only while the fragment is attached to an activity and `downloading` is false.
     */
    public void dismissIfIdle() {
        if (getActivity() != null && isAdded() && !downloading) {
            dismiss();
        }
    }

    private void saveCurrent() {
        // The save button stays hidden until a download callback shows it again, which blocks a
        // second save while one is running.
        saveImage.setVisibility(View.GONE);
        // The bounds check keeps the index inside the image list. A video item is resolved in
        // videoJsons with its id as a string key: id 42 looks up "42".
        if (viewPager != null && position >= 0 && position < rewardData.images.size()) {
            ServerImageBean image = rewardData.images.get(position);
            if (image.imageIsVideo()) {
                String imageId = String.valueOf(image.id);
                ServerVideoBean video = rewardData.videoJsons.get(imageId);
                downloadVideo(video);
            } else {
                downloadImage(image);
            }
        }
    }

    private void downloadImage(final ServerImageBean imageBean) {
        // Progress is shown as a 0–100 percentage.
        progressBar.setMax(100);
        progressBar.setVisibility(View.VISIBLE);
        Uri uri = Uri.parse(ImageUtils.getImageInfo(imageBean.id).getImageUrl());
        ImageRequest request = ImageRequest.fromUri(uri);
        // Fresco is asked for the encoded bytes instead of a decoded bitmap, and
        // FileCacheSubscriber hands over a file. Its callbacks run on the background executor
        // passed last, so each view change is scheduled on the main thread.
        Fresco.getImagePipeline().fetchEncodedImage(request, Boolean.valueOf(true)).subscribe(new FileCacheSubscriber(uri) {
            @Override
            protected void onProgress(final int progress) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        progressBar.setProgress(progress);
                    }
                });
            }

            @Override
            protected void onSuccess(File file) {
                try {
                    // GIF and GIF-as-MP4 items are saved with ".gif"; all others get ".jpg".
                    String suffix = ".jpg";
                    if (imageBean.imageIsGif() || imageBean.imageIsGifMp4()) {
                        suffix = ".gif";
                    }
                    // A random UUID file name keeps repeated saves of the same picture from
                    // overwriting each other in DCIM/reward.
                    org.apache.commons.io.FileUtils.copyFile(file, new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DCIM).getAbsolutePath() + "/reward", UUID.randomUUID().toString()
                            + suffix));
                    AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                        @Override
                        public void call() {
                            ToastUtil.show("下载完成，请前往/DCIM/reward目录下查找");
                            progressBar.setVisibility(View.GONE);
                            saveImage.setVisibility(View.VISIBLE);
                        }
                    });
                } catch (IOException e) {
                    // On a copy failure the error toast shows and the save button comes back, the
                    // same as on success.
                    e.printStackTrace();
                    AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                        @Override
                        public void call() {
                            ToastUtil.show("下载出错");
                            progressBar.setVisibility(View.GONE);
                            saveImage.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }

            @Override
            protected void onFailure(final Throwable throwable) {
                // The throwable's message is added to the error toast before the progress bar is
                // hidden and the save button restored.
                AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        ToastUtil.show("下载出错：" + throwable.getMessage());
                        progressBar.setVisibility(View.GONE);
                        saveImage.setVisibility(View.VISIBLE);
                    }
                });
            }
        }, AppProvider.getExecutor().getBackgroundExecutor());
    }

    /**
     * Only the urlWithWM address is downloaded. When the bean or that URL is missing, the method
     * shows a toast, restores the buttons and returns without starting a download.
     */
    private void downloadVideo(ServerVideoBean video) {
        progressBar.setMax(100);
        progressBar.setVisibility(View.VISIBLE);
        if (video == null || TextUtils.isEmpty(video.urlWithWM)) {
            ToastUtil.show("该视频未提供下载地址");
            progressBar.setVisibility(View.GONE);
            saveImage.setVisibility(View.VISIBLE);
            return;
        }
        // FileDownloader gets the URL, this listener and the ".mp4" suffix.
        FileDownloader.download(video.urlWithWM, new DownloadListener() {
            @Override
            protected void progress(com.liulishuo.filedownloader.BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
                super.progress(task, soFarBytes, totalBytes);
                AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        // Percentage from byte counts: 512 of 2048 bytes gives 25. If totalBytes
                        // is 0, the float division gives Infinity, or NaN when soFarBytes is also
                        // 0, and the int cast turns these into Integer.MAX_VALUE or 0.
                        int progress = (int) (soFarBytes * 1.0f / totalBytes * 100);
                        progressBar.setProgress(progress);
                    }
                });
            }

            @Override
            protected void completed(com.liulishuo.filedownloader.BaseDownloadTask task) {
                super.completed(task);
                AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        progressBar.setVisibility(View.GONE);
                        saveImage.setVisibility(View.VISIBLE);
                        ToastUtil.show("下载完成，请前往/DCIM/reward目录下查找");
                    }
                });
            }

            @Override
            protected void error(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable ex) {
                // Hides the progress bar, shows the save button and a generic error toast.
                super.error(task, ex);
                progressBar.setVisibility(View.GONE);
                saveImage.setVisibility(View.VISIBLE);
                ToastUtil.show("下载出错");
            }
        }, ".mp4");
    }

    /**
     * onFinish comes after the pager is set up in onViewCreated. onCancel comes from
     * onDestroyView, after the player is released.
     */
    public interface MediaCallback {
        void onFinish();

        void onCancel();
    }
}
