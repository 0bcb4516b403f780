/*
 * A SmartRefreshLayout ClassicsFooter subclass that only forwards its constructors. It also
 * exposes a public, non-final static string shared by every instance, which nothing in this class
 * reads.
 */
package cn.jalnotix.reward.ui.postlist.weight;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

public class ZYClassicFooter extends ClassicsFooter {

    public static String noMoreText= "没有更多内容了";

    public ZYClassicFooter(Context context) {
        super(context);


    }

    public ZYClassicFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZYClassicFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
