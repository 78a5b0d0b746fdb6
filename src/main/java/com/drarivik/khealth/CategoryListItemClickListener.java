/*
 * Opens DetailActivity for the tapped article, passing its id as detail_page_id.
 */
package com.drarivik.khealth;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.drarivik.khealth.data.NewsItem;

final class CategoryListItemClickListener implements AdapterView.OnItemClickListener {
    
    final CategoryListActivity activity;

    CategoryListItemClickListener(CategoryListActivity categoryListActivity) {
        activity = categoryListActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Intent intent = new Intent();
        intent.putExtra("detail_page_id",
                (((NewsItem) activity.items.get(position - 1)).getId()));
        intent.setClass(activity, DetailActivity.class);
        activity.startActivity(intent);
    }
}
