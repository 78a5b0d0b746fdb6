/*
 * Supplies the category rows from the activity's categoryList. Each row shows an icon, the tag
 * name and the cover text of one NewsItem. Row views are built once per position and kept in
 * imageMap, so a position always gets back its own view and holder rather than a recycled one. The
 * activity replaces categoryList and calls notifyDataSetChanged, and the count follows that list's
 * current size.
 */
package com.drarivik.khealth;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarivik.khealth.data.NewsItem;

import java.util.HashMap;

final class CategoryAdapter extends BaseAdapter {

    /**
     * Fetched from the activity on the first getView that has to inflate a row, then reused.
     */
    LayoutInflater mInflater = null;

    /**
     * Maps a position to its inflated row view. This class never removes entries, so the map grows
     * with each distinct position shown while this adapter lives.
     */
    private HashMap imageMap = new HashMap();

    final CategoryActivity activity;

    CategoryAdapter(CategoryActivity categoryActivity) {
        activity = categoryActivity;
    }

    @Override
    public final int getCount() {
        return activity.categoryList.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        NewsItem item = (NewsItem) activity.categoryList.get(position);

        CategoryViewHolder holder = null;
        // convertView is not used; the cached view for this exact position is looked up instead.
        View v = (View) imageMap.get(position);
        if (v == null) {
            if (mInflater == null) {
                mInflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            v = mInflater.inflate(R.layout.category_item, null);

            holder = new CategoryViewHolder(this);
            holder.iconView = (ImageView) v.findViewById(R.id.category_item_icon);
            holder.nameView = (TextView) v.findViewById(R.id.category_item_name);
            holder.countView = (TextView) v.findViewById(R.id.category_item_count);

            v.setTag(holder);
            imageMap.put(position, v);
        } else {
            holder = (CategoryViewHolder) v.getTag();
        }

        // The drawing-cache flag marks an icon as already set, so the icon resource is applied
        // only the first time a cached row is bound.
        if (!holder.iconView.isDrawingCacheEnabled()) {
            holder.iconView
                    .setImageResource(CategoryActivity.getCategoryIcon(item
                            .getId()));
            holder.iconView.setDrawingCacheEnabled(true);
        }

        holder.nameView.setText(item.getTagName());
        holder.countView.setText(item.getCover());

        return v;
    }
}
