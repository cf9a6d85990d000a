/*
 * Inflates lp_snackbar without attaching it and fills in the text. On show it clears the parent,
 * attaches the view and posts the view's own removal. The styling methods change the inflated view
 * directly, so they take effect before or after show.
 */
package com.fenrorio.lazypay.ui;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenrorio.lazypay.R;

/**
 * Snackbar shown at the top of the screen: its view is added to the given parent, the screen's
 * dummy_error_view, and removed again when the duration has passed.
 */
public class TSnackbar {

    /**
     * Used for a duration of 0 or less.
     */
    private static final int DEFAULT_DURATION_MS = 2750;

    private final ViewGroup parent;
    private final View view;
    private final TextView textView;
    private final int duration;

    private TSnackbar(ViewGroup parent, String text, int duration) {
        this.parent = parent;
        this.duration = duration;
        // With attachToRoot set to false, the parent supplies the layout params, but the view is
        // added only in show.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_snackbar, parent, false);
        textView = (TextView) view.findViewById(R.id.snackbar_text);
        textView.setText(text);
    }

    public static TSnackbar make(View parent, String text, int duration) {
        // The cast throws ClassCastException if parent is not a ViewGroup.
        return new TSnackbar((ViewGroup) parent, text, duration);
    }

    public void setActionTextColor(int color) {
        ((Button) view.findViewById(R.id.snackbar_action)).setTextColor(color);
    }

    /**
     * Puts the drawable left of the message, sizeDp wide and high.
     */
    public void setIconLeft(int drawableRes, float sizeDp) {
        Drawable icon = ContextCompat.getDrawable(view.getContext(), drawableRes);
        // The dp size is rounded first, so 23.6 becomes 24 before it is converted to pixels.
        int size = LpBaseActivity.getPixelSize(Math.round(sizeDp), view.getContext());
        // setCompoundDrawables draws only within the drawable's bounds, so the icon needs this
        // square before it is set.
        icon.setBounds(0, 0, size, size);
        textView.setCompoundDrawables(icon, null, null, null);
    }

    public void setIconPadding(int paddingDp) {
        textView.setCompoundDrawablePadding(LpBaseActivity.getPixelSize(paddingDp, view.getContext()));
    }

    public View getView() {
        return view;
    }

    /**
     * Replaces any message the parent still shows.
     */
    public void show() {
        parent.removeAllViews();
        parent.addView(view);
        // The removal is posted on the view, so it runs on the UI thread. If a later show has
        // already replaced this view, removeView finds no such child and does nothing.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                parent.removeView(view);
            }
        }, duration > 0 ? duration : DEFAULT_DURATION_MS);
    }
}
