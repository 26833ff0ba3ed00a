/*
 * A ScrollView that calls one registered listener, with no arguments, each time its scroll
 * position changes. The call comes after the base class has handled the change.
 */
package net.simonvt.menudrawer.samples;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MenuScrollView extends ScrollView {

    /**
     * Holds at most one listener. Setting a new one replaces the old, and setting null turns
     * notification off.
     */
    private OnScrollChangedListener mOnScrollChangedListener;

    public MenuScrollView(Context context) {
        super(context);
    }

    public MenuScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (mOnScrollChangedListener != null) mOnScrollChangedListener.onScrollChanged();
    }

    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        this.mOnScrollChangedListener = onScrollChangedListener;
    }

    public interface OnScrollChangedListener {

        /**
         * Receives no offsets, so a receiver that needs the scroll position must read it from the
         * view itself.
         */
        void onScrollChanged();
    }
}
