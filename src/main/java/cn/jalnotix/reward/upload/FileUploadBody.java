/*
 * Streams a file to OkHttp as a request body and reports progress as bytes are written. The length
 * is fixed at construction from File.length(). contentType guesses the MIME type from the file
 * name. writeTo copies at most that many bytes in chunks, flushing the sink and notifying the
 * listener after each chunk.
 */
package cn.jalnotix.reward.upload;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.net.URLEncoder;

import javax.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 上传请求体
 */
public class FileUploadBody extends RequestBody {
    private File file;
    private byte[] bytes;
    /**
     * Byte count captured once in the constructor; writeTo never sends more than this, even if the
     * file grows afterwards.
     */
    private long length;
    private ProgressListener listener;

    public FileUploadBody(File file, ProgressListener listener) {
        this.file = file;
        this.length = file.length();
        this.listener = listener;
    }

    @Nullable
    @Override
    public MediaType contentType() {
        return file != null ? MediaType.parse(guessMimeType(file.getName())) : MediaType.parse("application/octet-stream");
    }

    @Override
    public long contentLength() throws IOException {
        return length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        if (file != null) {
            source = Okio.source(file);
        } else if (bytes != null) {
            source = Okio.source(new ByteArrayInputStream(bytes));
        }

        long total = 0;
        long read;
        while (total < length) {
            // Asks for up to 2048 bytes per pass, so a 5000-byte file read in full chunks reports
            // progress totals of 2048, 4096 and 5000.
            read = Math.min(length - total, 2048);
            read = source.read(sink.buffer(), read);
            if (read == -1) {
                break;
            }
            total += read;
            sink.flush();
            if (listener != null) {
                listener.onProgress(length, total, 0);
            }
        }
        if (source != null) {
            source.close();
        }
    }

    /**
     * 检测 Mime Type
     */
    private String guessMimeType(String fileName) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String type = null;
        try {
            // The name is URL-encoded before the lookup, and any name with no known mapping falls
            // back to application/octet-stream.
            type = fileNameMap.getContentTypeFor(URLEncoder.encode(fileName, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (type == null) {
            type = "application/octet-stream";
        }
        return type;
    }

}
