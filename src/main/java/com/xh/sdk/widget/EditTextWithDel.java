/*
 * Every constructor calls init, which loads the clear drawable once and adds a text watcher. The
 * watcher puts the drawable in the right-hand slot whenever the text is non-empty and takes it out
 * when the text is empty. onTouchEvent treats a finger lift inside the right padding area, while
 * the drawable shows, as a tap on it. Text set by the superclass constructor comes before the
 * watcher, so such text shows no control until the first edit.
 */
package com.xh.sdk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.xh.libcommon.tools.ResourcesUtil;

/**
 * An EditText with a clear control at its end, shown while it holds text; tapping the control
 * empties the field.
 */
public class EditTextWithDel extends EditText {
    private Drawable clear;

    public EditTextWithDel(Context context) {
        super(context);
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        clear = getContext().getDrawable(ResourcesUtil.getDrawableId(getContext(), "xh_edit_clear"));
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Passing null for the other three slots also clears any left, top or bottom
                // drawable set in the layout.
                setCompoundDrawablesWithIntrinsicBounds(null, null, s.length() > 0 ? clear : null, null);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right-hand drawable, and getWidth minus getTotalPaddingRight is where its
        // area starts; with width 600 and total right padding 80, lifts at x 520 or more count.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            setText("");
            // Returning true consumes the lift, so super.onTouchEvent never sees it.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
