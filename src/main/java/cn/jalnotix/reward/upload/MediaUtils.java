/*
 * Static helpers that derive an extension and a pixel size for a LocalMedia or an image path
 * without loading the full image.
 */
package cn.jalnotix.reward.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import cn.jalnotix.base.util.FileUtils;
import cn.jalnotix.reward.data.LocalMedia;

import com.zhihu.matisse.MimeType;

public class MediaUtils {

    public static String getExtension(LocalMedia media) {
        String ext = FileUtils.getExtension(media.path);
        // When the path has no extension, the MIME type is matched against Matisse's MimeType list
        // and the first extension of the first match is returned; no match gives null.
        if (TextUtils.isEmpty(ext)) {
            if (!TextUtils.isEmpty(media.mimeType)) {
                for (MimeType type : MimeType.ofAll()) {
                    if (media.mimeType.equals(type.mMimeTypeName) && type.mExtensions != null) {
                        for (String s : type.mExtensions) {
                            return s;
                        }
                    }
                }
                return null;
            }
            ext = null;
        }
        return ext;
    }

    static Pair<Integer, Integer> getImageSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so no bitmap is allocated; the size comes from outWidth and
        // outHeight, which Android sets to -1 when decoding fails.
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeFile(path, options);
        return new Pair<>(options.outWidth, options.outHeight);
    }
}
