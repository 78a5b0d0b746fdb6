package com.drarivik.khealth;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.drarivik.khealth.data.NewsItem;

final class HealthItemClickListener
        implements AdapterView.OnItemClickListener {

   final HealthActivity activity;

   HealthItemClickListener(HealthActivity paramHealthActivity) {
      super();

      this.activity = paramHealthActivity;
   }

   public final void onItemClick(AdapterView<?> paramAdapterView,
         View paramView, int paramInt, long paramLong) {
      Intent localIntent = new Intent();
      localIntent.putExtra("detail_page_id",
            ((NewsItem) this.activity.items.get(paramInt - 1)).getId());
      localIntent.setClass(this.activity, DetailActivity.class);
      this.activity.startActivity(localIntent);
   }
}
