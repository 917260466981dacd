/*
 * Reports keyboard show and hide to one listener by watching the layout's bottom edge. The first
 * layout sets the reference height, and later layouts keep the largest bottom seen. A smaller
 * bottom counts as the keyboard being up. For example, bottoms 1800, 1000, 1800 send INIT, SHOW,
 * HIDE, each followed by DO_LAYOUT_STATE.
 */
package com.lanverio.card;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

public class ResizeLayout extends LinearLayout
{
    /**
     * These are negative so they never clash with DO_LAYOUT_STATE (0), which is sent after every
     * layout.
     */
    public static final byte KEYBOARD_STATE_INIT = -1;
    public static final byte KEYBOARD_STATE_HIDE = -2;
    public static final byte KEYBOARD_STATE_SHOW = -3;
    public static final byte DO_LAYOUT_STATE = 0;
    private IOnKeyboardStateChangedListener onKeyboardStateChangedListener;

    private boolean mHasInit;
    private boolean mHasKeyboard;
    /**
     * Tallest bottom edge seen so far, taken as the height with no keyboard.
     */
    private int mHeight;

    public ResizeLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mHasInit = false;
        mHasKeyboard = false;
    }
    
    public ResizeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mHasInit = false;
        mHasKeyboard = false;
    }

    public ResizeLayout(Context context)
    {
        super(context);
        mHasInit = false;
        mHasKeyboard = false;
    }

    public void setOnKeyboardStateChangedListener(
            IOnKeyboardStateChangedListener onKeyboardStateChangedListener)
    {
        this.onKeyboardStateChangedListener = onKeyboardStateChangedListener;
    }
    /**
     * Shared by all instances and used only to number the log tags.
     */
    private static int count = 0;
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.e("onSizeChanged "+count++, "=>onResize called! w=" + w + ",h=" + h + ",oldw="
                + oldw + ",oldh=" + oldh);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

        // The first layout records its bottom and reports INIT.
        if (!mHasInit)
        {
            mHasInit = true;
            mHeight = bottom;
            if (onKeyboardStateChangedListener != null)
            {
                onKeyboardStateChangedListener
                        .onKeyboardStateChanged(KEYBOARD_STATE_INIT);
            }
        } else {
            // Later layouts can only raise mHeight, so it keeps the largest bottom seen.
            mHeight = mHeight < bottom ? bottom : mHeight;
        }

        // A bottom above the tallest seen means the keyboard shrank the layout. SHOW is sent on
        // every such layout, not only the first.
        if (mHasInit && mHeight > bottom) {
            mHasKeyboard = true;
            if (onKeyboardStateChangedListener != null) {
                onKeyboardStateChangedListener
                        .onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
            }
        }
        
        // HIDE is sent once, when the bottom returns to the tallest value after a SHOW.
        if (mHasInit && mHasKeyboard && mHeight == bottom) {
            mHasKeyboard = false;
            if (onKeyboardStateChangedListener != null) {
                onKeyboardStateChangedListener
                        .onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
            }
        }
        
        if (onKeyboardStateChangedListener != null) {
            onKeyboardStateChangedListener.onKeyboardStateChanged(DO_LAYOUT_STATE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface IOnKeyboardStateChangedListener
    {
        public void onKeyboardStateChanged(int state);
    }
}
