/*
 * Abstract source of a navigator's titles and its indicator: subclasses supply the count, the
 * title views and the indicator, and one shared DataSetObservable relays notifyDataSetChanged to
 * observers that only code in this package can register.
 */
package cn.jalnotix.reward.widget.indicator;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * Supplies a CommonNavigator with its titles and indicator. Call notifyDataSetChanged after the
 * titles change and the navigator rebuilds them.
 */
public abstract class CommonNavigatorAdapter {
    /**
     * One observable per adapter, so notifyChanged reaches every observer registered through the
     * two package-private methods below.
     */
    private final DataSetObservable dataSetObservable = new DataSetObservable();

    public abstract int getCount();

    public abstract PagerTitleView getTitleView(Context context, int index);

    public abstract PagerIndicator getIndicator(Context context);

    /**
     * Share of the width for title index in adjust mode.
     */
    public float getTitleWeight(int index) {
        return 1f;
    }

    public final void notifyDataSetChanged() {
        dataSetObservable.notifyChanged();
    }

    final void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
    }

    final void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
    }
}
