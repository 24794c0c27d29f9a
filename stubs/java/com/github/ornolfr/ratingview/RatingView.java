/*
 * Stand-in for RatingView (com.github.ornolfr.ratingview), which no package registry serves.
 * A plain View, so a layout can inflate it; nothing here reads or sets a rating.
 */
package com.github.ornolfr.ratingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RatingView extends View {

    public RatingView(Context context) {
        super(context);
    }

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
