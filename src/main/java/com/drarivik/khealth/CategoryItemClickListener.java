/*
 * Opens CategoryListActivity for the tapped category. It passes the NewsItem's id as
 * category_list_typeid and its tag name as category_list_typename, and the position indexes
 * categoryList directly with no offset.
 */
package com.drarivik.khealth;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.drarivik.khealth.data.NewsItem;

final class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    
    final CategoryActivity activity;

    CategoryItemClickListener(CategoryActivity categoryActivity) {
        activity = categoryActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Intent intent = new Intent();
        intent.putExtra("category_list_typeid",
                (((NewsItem) activity.categoryList.get(position)).getId()));
        intent.putExtra("category_list_typename",
                (((NewsItem) activity.categoryList.get(position)).getTagName()));
        intent.setClass(activity, CategoryListActivity.class);
        activity.startActivity(intent);
    }
}
