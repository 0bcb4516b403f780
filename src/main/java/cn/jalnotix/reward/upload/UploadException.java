/*
 * Upload failure whose message puts the cause's message on its own line in front.
 */
package cn.jalnotix.reward.upload;

/** 上传异常 */
public class UploadException extends Exception {
    public UploadException() {
    }

    public UploadException(String message) {
        super("[ErrorMessage]: " + message);
    }

    public UploadException(String message, Throwable cause) {
        super("[ErrorMessage]: " + message, cause);
    }

    public UploadException(Throwable cause) {
        super(cause);
    }

    public boolean isNeedRetry = true;

    @Override
    public String getMessage() {
        String message = super.getMessage();
        if (getCause() != null) {
            // With the Throwable constructor, super's message is cause.toString(), so a cause with
            // message x yields x, a newline, then the cause's class name followed by x.
            message = getCause().getMessage() + "\n" + message;
        }
        return message;
    }
}
