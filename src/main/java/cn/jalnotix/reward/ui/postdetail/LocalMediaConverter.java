/*
 * Turns picker results into LocalMedia records for upload, one per item and in the same order,
 * copying path, size, MIME type and id and marking each as video or not.
 */
package cn.jalnotix.reward.ui.postdetail;

import cn.jalnotix.reward.data.LocalMedia;

import com.zhihu.matisse.ResultItem;

import java.util.ArrayList;
import java.util.List;

public class LocalMediaConverter {

    public static List<LocalMedia> convert(List<ResultItem> items) {
        List<LocalMedia> result = new ArrayList<>(items.size());
        for (ResultItem item : items) {
            LocalMedia media = new LocalMedia();
            // 1 for video, 2 for everything else
            media.type = item.mimeType != null && item.mimeType.contains("video") ?
                    1 : 2;
            media.mimeType = item.mimeType;
            media.path = item.path;
            // The cast keeps only the low 32 bits of the picker's long id.
            media.mediaID = (int) item.id;
            media.width = item.width;
            media.height = item.height;
            result.add(media);
        }
        return result;
    }
}
