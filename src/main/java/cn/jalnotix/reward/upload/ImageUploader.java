/*
 * Uploads one image as a multipart part named file, then fills in the LocalMedia fields that the
 * rest of the upload flow reads. The md5 is computed before sending, and the server URL from the
 * result is copied into media.uri. Afterwards, missing dimensions, resId, fmt and resType are set
 * on the same media object.
 */
package cn.jalnotix.reward.upload;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import cn.jalnotix.base.util.FileUtils;
import cn.jalnotix.reward.api.upload.UploadApi;
import cn.jalnotix.reward.data.LocalMedia;
import cn.jalnotix.reward.json.upload.RewardImageResultJson;

import java.io.File;

import okhttp3.MultipartBody;

/**
 * 图片文件上传类
 */
public class ImageUploader {

    private Exception        error;
    private File             file;
    private LocalMedia       media;
    private UploadApi        uploadApi        = new UploadApi();
    private ProgressListener progressListener;

    public void upload(LocalMedia media, ProgressListener progressListener) throws Exception {
        error = null;
        file = new File(media.path);
        this.media = media;
        this.media.md5 = FileUtils.getFileMd5(file);
        this.progressListener = progressListener;

        FileUploadBody fileRequestBody = new FileUploadBody(file, new ProgressListener() {
            @Override
            public void onProgress(long total, long uploaded, int index) {
                // Forwards byte progress with index -1; callers that track a batch position
                // substitute their own index.
                ImageUploader.this.progressListener.onProgress(total, uploaded, -1);
            }
        });
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), fileRequestBody);
        uploadApi.uploadImage(part).subscribe(new rx.Observer() {
            @Override
            public void onNext(Object o) {
                handleResult((RewardImageResultJson) o);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ImageUploader.this.error = new UploadException(e);
            }
        });
        // Rethrows the UploadException that onError stored during subscribe; when it is set, the
        // metadata steps below are skipped.
        if (error != null) {
            throw error;
        }

        // Dimensions are read from the file only when either one is missing or non-positive.
        if (media.width <= 0 || media.height <= 0) {
            Pair<Integer, Integer> size = MediaUtils.getImageSize(media.path);
            if (size != null) {
                this.media.width = size.first;
                this.media.height = size.second;
            }
        }
        this.media.resId = this.media.md5;
        String ext = MediaUtils.getExtension(this.media);
        this.media.fmt = ext;
        if (!TextUtils.isEmpty(ext)) {
            // Only an exact lowercase gif extension yields gif; every other non-empty extension
            // yields img, and an empty one leaves resType unchanged.
            this.media.resType = (ext.equals("gif") ? "gif" : "img");
        }
    }

    private void handleResult(RewardImageResultJson json) {
        if (json != null) {
            media.uri = json.url;
        }
    }

}
