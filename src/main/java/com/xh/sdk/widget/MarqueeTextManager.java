/*
 * Keeps one shared TextView. Each showView detaches the previous bar from its parent, builds a new
 * one from the given context, and adds it full-width at the top of the game Activity's decor view.
 * The text is single-line with marquee ellipsizing. setSelected(true) starts the scrolling, and a
 * repeat limit of -1 keeps it scrolling without end.
 */
package com.xh.sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xh.sdk.SDKManager;

/**
 * One line of scrolling text over the top of the game Activity; tapping it runs the given click.
 */
public class MarqueeTextManager {
    private static final MarqueeTextManager instance = new MarqueeTextManager();
    private TextView marquee;

    public static MarqueeTextManager getInstance() {
        return instance;
    }

    public void showView(Context context, View.OnClickListener onClick, String content) {
        Activity activity = SDKManager.getInstance().getGameActivity();
        // The parent check lets a bar that was already removed elsewhere be replaced without
        // error.
        if (marquee != null && marquee.getParent() != null) {
            ((ViewGroup) marquee.getParent()).removeView(marquee);
        }
        marquee = new TextView(context);
        marquee.setText(content);
        marquee.setSingleLine(true);
        marquee.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        marquee.setMarqueeRepeatLimit(-1);
        marquee.setSelected(true);
        marquee.setTextColor(Color.WHITE);
        // ARGB with alpha 0x99 out of 0xFF, about 60% opaque black behind the white text.
        marquee.setBackgroundColor(0x99000000);
        marquee.setOnClickListener(onClick);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(marquee, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }
}
