/*
 * Runnable with an index slot where -1 means unassigned; setIndex reports whether it was
 * unassigned.
 */
package cn.jalnotix.reward.widget.bigImage;

abstract class IndexedTask implements Runnable {
    protected int index = -1;

    public boolean setIndex(int index) {
        boolean res = this.index == -1;
        this.index = index;

        return res;
    }

    public void reset() {
        index = -1;
    }
}
