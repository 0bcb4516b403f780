package cn.melsania.jsbridge;

import java.io.Serializable;

/**
 * Stand-in for the maker's jsbridge library WebRequest (no source available): the page a web
 * screen opens, with the title shown above it. Serializable so it can travel in an Intent.
 */
public class WebRequest implements Serializable {

    public final String title;
    public final String url;

    private WebRequest(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public static WebRequest create(String title, String url) {
        return new WebRequest(title, url);
    }
}
