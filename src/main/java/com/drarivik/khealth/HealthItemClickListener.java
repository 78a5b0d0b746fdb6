/*
 * Opens DetailActivity for a tapped row in HealthActivity, passing that row's NewsItem id as
 * detail_page_id.
 */
package com.drarivik.khealth;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.drarivik.khealth.data.NewsItem;

final class HealthItemClickListener
        implements AdapterView.OnItemClickListener {

   final HealthActivity activity;

   HealthItemClickListener(HealthActivity healthActivity) {
      super();

      this.activity = healthActivity;
   }

   public final void onItemClick(AdapterView<?> parent,
         View view, int position, long id) {
      Intent intent = new Intent();
      // Positions run one ahead of activity.items: position 1 opens items.get(0), and position 0
      // would ask for index -1.
      intent.putExtra("detail_page_id",
            ((NewsItem) this.activity.items.get(position - 1)).getId());
      intent.setClass(this.activity, DetailActivity.class);
      this.activity.startActivity(intent);
   }
}
