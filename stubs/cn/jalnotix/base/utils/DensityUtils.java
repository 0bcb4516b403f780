package cn.jalnotix.base.utils;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Stand-in for the maker's base library DensityUtils (no source available): dp to px with the
 * given resources' display metrics.
 */
public class DensityUtils {

    public static float dp2px(Resources resources, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
