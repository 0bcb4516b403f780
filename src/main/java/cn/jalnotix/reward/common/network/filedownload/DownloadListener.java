package cn.jalnotix.reward.common.network.filedownload;

import com.liulishuo.filedownloader.FileDownloadSampleListener;

/**
 * Listener of a FileDownloader download: the library's listener with empty defaults, so callers
 * override only the steps they show (progress, completed, error).
 */
public class DownloadListener extends FileDownloadSampleListener {
}
