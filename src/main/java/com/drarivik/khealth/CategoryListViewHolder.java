/*
 * Holds the child views of one category list row so they are looked up only once per inflated row.
 * CategoryListAdapter fills these fields and stores the holder in the view tag.
 */
package com.drarivik.khealth;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

final class CategoryListViewHolder {

    ImageView iconView;
    TextView areaView;
    TextView brandView;
    TextView categoryView;
    TextView titleView;
    TextView dateView;
    ImageView markView;
    RatingBar ratingBar;

    final CategoryListActivity activity;
    
    CategoryListViewHolder(CategoryListActivity categoryListActivity) {
        activity = categoryListActivity;
    }
}
