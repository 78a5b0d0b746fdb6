/*
 * Holds the child views of one health_main_item row, so HealthListAdapter can rebind a recycled
 * row without looking the views up again.
 */
package com.drarivik.khealth;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

final class ItemViewHolder
{
  TextView title;
  TextView area;
  TextView brand;
  TextView category;
  TextView date;
  ImageView categoryImage;
  ImageView markClear;
  RatingBar rating;
  final HealthActivity activity;
  
  ItemViewHolder(HealthActivity healthActivity)
  {
    this.activity = healthActivity;
  }
}
