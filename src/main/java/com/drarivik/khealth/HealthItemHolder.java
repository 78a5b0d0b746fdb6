/*
 * Holds the child views of one scan result row so HealthItemAdapter looks them up only once per
 * inflated row and keeps them in the view tag.
 */
package com.drarivik.khealth;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

final class HealthItemHolder {

    ImageView iconView;
    TextView areaView;
    TextView brandView;
    TextView categoryView;
    TextView titleView;
    TextView dateView;
    ImageView markView;
    RatingBar ratingBar;

    final HealthItemAdapter adapter;
    
    HealthItemHolder(HealthItemAdapter adapter) {
        this.adapter = adapter;
    }
}
