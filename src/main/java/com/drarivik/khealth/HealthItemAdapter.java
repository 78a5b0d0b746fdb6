/*
 * Binds scan result rows from the activity's resultList, skipping its first element. Row p shows
 * element p + 1, so a list of 5 results gives 4 rows. Each row shows title, view count, brand,
 * category, formatted date, stars and a mark icon, and the category image view is set to GONE on
 * every bind. Rows are recycled through convertView, with a HealthItemHolder in the tag.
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

public final class HealthItemAdapter extends BaseAdapter {

    private List items;

    private Context context;

    final CaptureActivity activity;

    /**
     * 默认构造函数
     * 
     * @param context
     *            上下文
     */
    public HealthItemAdapter(CaptureActivity captureActivity,
            Context context) {
        activity = captureActivity;
        this.context = context;
        // This shares the activity's list object rather than a copy, so later changes to it show
        // after notifyDataSetChanged.
        items = captureActivity.resultList;
    }

    @Override
    public int getCount() {
        // The count is one less than the list size because the first element is not shown as a
        // row.
        return items.size() - 1;
    }

    @Override
    public Object getItem(int position) {
        // Uses the one-row offset getView uses.
        return (NewsItem) items.get(position + 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		HealthItemHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.health_main_item, null);
			
			holder = new HealthItemHolder(this);
			
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.areaView = (TextView) convertView.findViewById(R.id.areatitle);
			holder.brandView = (TextView) convertView.findViewById(R.id.brandtitle);
			holder.categoryView = (TextView) convertView.findViewById(R.id.categorytitle);
			holder.dateView = (TextView) convertView.findViewById(R.id.date);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.level);
			holder.iconView = (ImageView) convertView.findViewById(R.id.categoryimage);
			holder.markView = (ImageView) convertView.findViewById(R.id.mark_clear);
			convertView.setTag(holder);
		} else {
			holder = (HealthItemHolder) convertView.getTag();
		}

		NewsItem product = (NewsItem) items.get(position + 1);

		String date = "";
		holder.titleView.setText(product.getTitle());
		holder.areaView.setText(activity.getString(R.string.visual_count, product.getViewCount()));
		holder.brandView.setText(activity.getString(R.string.brand, product.getBrand()));
		holder.categoryView.setText(activity.getString(R.string.category, product.getTagName()));
		// Expects a yyyyMMdd description of at least 8 characters; for example, "20131109" is
		// shown as "2013-11-9".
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
		holder.ratingBar.setNumStars(product.getLevel());
		convertView.findViewById(R.id.categoryimage).setVisibility(View.GONE);
		// The mark shows for any intro other than exactly "0", including null.
		if ("0".equals(product.getIntro())) {
            holder.markView.setVisibility(View.GONE);
        } else {
            holder.markView.setVisibility(View.VISIBLE);
        }
		
		String typeName = product.getTagName();
        // Map values are resource ids stored as strings, and Integer.valueOf throws
        // NumberFormatException for non-numeric text. Without a mapping, the background is left as
        // it was.
        if (!TextUtils.isEmpty(typeName)
                && !TextUtils.isEmpty(activity.categoryBackgroundMap
                        .get(typeName))) {
            holder.iconView
                    .setBackgroundResource(Integer
                            .valueOf(activity.categoryBackgroundMap
                                    .get(typeName)));
        }
		return convertView;
	}
}
