/*
 * Adapter that renders HealthActivity's NewsItem list into health_main_item rows. It holds the
 * same list object as activity.items, so edits to that list show after a redraw, but if the
 * activity later assigns a new list to that field, the adapter keeps the old one. Each row keeps
 * its child views in an ItemViewHolder stored as the view's tag.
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

public final class HealthListAdapter extends BaseAdapter {

	final HealthActivity activity;
	private Context context;
	private LayoutInflater inflater;
	private List items;


	public HealthListAdapter(HealthActivity healthActivity, Context context) {
		this.activity = healthActivity;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.items = healthActivity.items;
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	/**
	 * items：封装了NewsItem对象的List。所以此处，我们获得的是一个NewsItem类的实例。
	 */
	@Override
	public final Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Every row reports id 0, so any listener that needs a key must use the position.
		return 0L;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// children are looked up once; a recycled row reuses the holder from its tag.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.health_main_item, null);
			holder = new ItemViewHolder(this.activity);
			holder.title = ((TextView) convertView.findViewById(R.id.title));
			holder.area = ((TextView) convertView.findViewById(R.id.areatitle));
			holder.brand = ((TextView) convertView.findViewById(R.id.brandtitle));
			holder.category = ((TextView) convertView.findViewById(R.id.categorytitle));
			holder.date = ((TextView) convertView.findViewById(R.id.date));
			holder.rating = ((RatingBar) convertView.findViewById(R.id.level));
			holder.categoryImage = ((ImageView) convertView
					.findViewById(R.id.categoryimage));
			holder.markClear = ((ImageView) convertView.findViewById(R.id.mark_clear));
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}

		if (position < this.items.size()) {
			NewsItem item = (NewsItem) this.items.get(position);
			holder.title.setText(item.getTitle());

			holder.area.setText(this.activity.getString(R.string.zone,
					item.getAuthor()));
			holder.brand.setText(this.activity.getString(R.string.brand,
					item.getBrand()));
			holder.category.setText(this.activity.getString(R.string.category,
					item.getTagName()));

			// The description is read as yyyyMMdd and needs at least eight characters, or
			// substring throws; leading zeros are dropped, so month 05 and day 07 show as 5 and 7.
			String str = item.getDescription();
			String year = str.substring(0, 4);
			String month = str.substring(4, 6);
			String day = str.substring(6, 8);
			if (month.startsWith("0")) {
				month = month.substring(1, 2);
			}
			if (day.startsWith("0")) {
				day = day.substring(1, 2);
			}
			holder.date.setText(year + "-" + month + "-" + day);
			holder.rating.setNumStars(item.getLevel());

			// 获取当前分类
			String cur_category = item.getTagName();
			// A row whose category has no mapped icon gets its background cleared first, so a
			// recycled view does not keep the previous row's icon.
			if (TextUtils.isEmpty((CharSequence) activity.categoryIconMap.get(cur_category))) {
				holder.categoryImage.setBackgroundResource(0);
			}
			if (!TextUtils.isEmpty(cur_category)) {
				/**
				 *  若分类映射中有此新闻类型对应的图标资源，则将其设置为分类图标。
				 *  若没有匹配到的话，则不设置图标。
				 */
				if (!TextUtils.isEmpty((CharSequence) activity.categoryIconMap.get(cur_category))) {
					// Map values are drawable resource ids stored as decimal strings and parsed
					// here.
					holder.categoryImage.setBackgroundResource(Integer
							.parseInt((String) activity.categoryIconMap.get(cur_category)));
				}
			}

			// The mark is hidden only when intro is exactly "0"; any other value, including null,
			// shows it.
			if ("0".equals(item.getIntro())) {
				holder.markClear.setVisibility(View.GONE);
			} else {
				holder.markClear.setVisibility(View.VISIBLE);
			}
		} else {
			// A position past the end of the list gets no view.
			convertView = null;
		}
		return convertView;
	}
}
