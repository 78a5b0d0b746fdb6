/*
 * Binds the article rows of the category list screen. Each NewsItem supplies a title, author-based
 * zone text, brand, category label, formatted date, star count, a category background icon and a
 * mark icon. The item list is the activity's own items object, so the data listener's clear and
 * addAll on it change what this adapter shows once notifyDataSetChanged runs. Rows are recycled
 * through convertView, with a CategoryListViewHolder kept in the view tag.
 */
package com.drarivik.khealth;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.drarivik.khealth.data.NewsItem;

import java.util.List;

/**
 * 分类列表页面的列表适配器
 */
public final class CategoryListAdapter extends BaseAdapter {

    private List items;

    private Context context;
    
    private LayoutInflater inflater;

    final CategoryListActivity activity;

    /**
     * 默认构造函数
     * 
     * @param context
     *            上下文
     */
    public CategoryListAdapter(CategoryListActivity categoryListActivity, Context context) {
        activity = categoryListActivity;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // This is the same list reference as the activity field, not a copy; if the activity later
        // assigns a new list to items, this adapter keeps the old one.
        items = categoryListActivity.items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return (NewsItem) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryListViewHolder holder;
        View view = null;
        // A fresh row looks up its child views once and stores them in the holder. A recycled row
        // reuses that holder, so every field below must be reset for each position.
        if (convertView == null) {
            view = inflater.inflate(R.layout.health_main_item, null);
            holder = new CategoryListViewHolder(activity);
            holder.titleView = (TextView) view.findViewById(R.id.title);
            holder.areaView = (TextView) view.findViewById(R.id.areatitle);
            holder.brandView = (TextView) view.findViewById(R.id.brandtitle);
            holder.categoryView = (TextView) view.findViewById(R.id.categorytitle);
            holder.dateView = (TextView) view.findViewById(R.id.date);
            holder.ratingBar = (RatingBar) view.findViewById(R.id.level);
            holder.iconView = (ImageView) view.findViewById(R.id.categoryimage);
            holder.markView = (ImageView) view.findViewById(R.id.mark_clear);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (CategoryListViewHolder) view.getTag();
        }
        NewsItem product = (NewsItem) items.get(position);
        
        String date = "";
        holder.titleView.setText(product.getTitle());
        holder.areaView.setText(activity.getString(R.string.zone, product.getAuthor()));
        holder.brandView.setText(product.getBrand());
        holder.categoryView.setText(activity.getString(R.string.category, product.getTagName()));
        // The description is read as a yyyyMMdd date and needs at least 8 characters. Leading
        // zeros of month and day are dropped, so "20140305" becomes "2014-3-5".
        date = product.getDescription();
        String year = date.substring(0, 4);
        String month = date.substring(4, 6);
        String day = date.substring(6, 8);
        if (month.startsWith("0")) {
            month = month.substring(1, 2);
        }
        if (day.startsWith("0")) {
            day = day.substring(1, 2);
        }
        date = year + "-" + month + "-" + day;
        holder.dateView.setText(date);
        // The item's level sets how many stars the bar draws.
        holder.ratingBar.setNumStars(product.getLevel());

        String typeName = product.getTagName();
        // Map values are resource ids stored as strings. A non-numeric value throws
        // NumberFormatException. With no mapping, the row has no background.
        if (!TextUtils.isEmpty(typeName)
                && !TextUtils.isEmpty(activity.categoryImageMap
                        .get(typeName))) {
            holder.iconView
                    .setBackgroundResource(Integer.parseInt(activity.categoryImageMap
                            .get(typeName)));
        } else {
            // Clearing the background keeps a recycled row from showing the previous item's icon.
            holder.iconView.setBackgroundResource(0);
        }

        // The mark is hidden only when intro is exactly "0"; null or any other value shows it.
        if ("0".equals(product.getIntro())) {
            holder.markView.setVisibility(View.GONE);
        } else {
            holder.markView.setVisibility(View.VISIBLE);
        }

        return view;
    }
}
