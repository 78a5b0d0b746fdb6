/*
 * Covers the category screen and one category's paged list. It checks row contents, the next
 * screens started with their extras, paging and pull-to-refresh. It also checks failure views,
 * which retry once HealthActivityTest.setNetwork turns the network back on.
 */
package com.drarivik.khealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest extends Host {

    @Test
    public void categoriesShowIconNameAndCountAndOpenTheirList() throws Exception {
        HealthActivity health = HealthActivityTest.open();
        // The category screen is reached from HealthActivity's title right icon, and the intent it
        // starts is used to build it.
        health.findViewById(R.id.title_right_icon).performClick();
        Intent intent = shadowOf(health).getNextStartedActivity();
        // reported must see CATEGORY before the activity is built.
        until(() -> reported("CATEGORY"));
        final CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        until(() -> activity.adapter != null);
        // There are ten categories: row 0 shows the society icon, its name and a count of 6, and
        // row 9 uses the dan icon.
        assertEquals(10, activity.categoryList.size());
        View row = activity.adapter.getView(0, null, activity.listView);
        assertEquals(R.drawable.society, shadowOf(((ImageView) row.findViewById(R.id.category_item_icon)).getDrawable()).getCreatedFromResId());
        assertEquals("社会", ((TextView) row.findViewById(R.id.category_item_name)).getText().toString());
        assertEquals("6", ((TextView) row.findViewById(R.id.category_item_count)).getText().toString());
        View dan = activity.adapter.getView(9, null, activity.listView);
        assertEquals(R.drawable.dan, shadowOf(((ImageView) dan.findViewById(R.id.category_item_icon)).getDrawable()).getCreatedFromResId());

        // Clicking row 0 starts CategoryListActivity with type id 1 and the category's name as
        // extras.
        activity.listView.performItemClick(row, 0, 0);
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("category_list_typeid", -1));
        assertEquals("社会", list.getStringExtra("category_list_typename"));
    }

    @Test
    public void categoriesFailureViewRetries() throws Exception {
        HealthActivityTest.setNetwork(false);
        final CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        final View fail = activity.findViewById(R.id.category_health_fail);
        // Loading without a network replaces the list with the failure view.
        until(() -> fail.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.listView.getVisibility());
        HealthActivityTest.setNetwork(true);
        // The retry control sits inside the failure view, so it is looked up from there.
        fail.findViewById(R.id.health_fail1).performClick();
        until(() -> activity.adapter != null);
        assertEquals(View.VISIBLE, activity.listView.getVisibility());
        assertEquals(View.GONE, fail.getVisibility());
    }

    static CategoryListActivity openList() throws Exception {
        // Built for type 1 with the package's class name set; returns once the first page's 5
        // items have arrived.
        Intent intent = new Intent().putExtra("category_list_typeid", 1).putExtra("category_list_typename", "社会");
        intent.setClassName("com.drarivik.khealth", CategoryListActivity.class.getName());
        final CategoryListActivity activity = Robolectric.buildActivity(CategoryListActivity.class, intent).setup().get();
        until(() -> activity.adapter != null && activity.items.size() == 5);
        return activity;
    }

    @Test
    public void categoryListPagesRefreshesAndOpensTheDetail() throws Exception {
        final CategoryListActivity activity = openList();
        assertEquals("社会", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        View row = activity.adapter.getView(0, null, activity.listView);
        assertEquals("某品牌婴儿奶粉检出阪崎肠杆菌", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("2013-12-3", ((TextView) row.findViewById(R.id.date)).getText().toString());
        assertEquals(R.drawable.society_bg, HealthActivityTest.background(row.findViewById(R.id.categoryimage)));

        // The list is scrolled to its end (first 0 + visible 6 >= total 6) and then goes idle
        // (state 0). That asks for page 1, which adds one item.
        activity.listView.onScroll(activity.listView, 0, 6, 6);
        activity.listView.onScrollStateChanged(activity.listView, 0);
        until(() -> activity.items.size() == 6);
        assertEquals(1, activity.pageIndex);

        long now = android.os.SystemClock.uptimeMillis();
        // At the list's top, on a screen shorter than the list: the pull does not also reach its end.
        activity.listView.onScroll(activity.listView, 0, 2, 7);
        // Actions 0, 2 and 1 are down, move and up: the finger drags from y 10 down to 2000 and
        // lifts there.
        activity.listView.onTouchEvent(android.view.MotionEvent.obtain(now, now, 0, 10, 10, 0));
        activity.listView.onTouchEvent(android.view.MotionEvent.obtain(now, now, 2, 10, 40, 0));
        activity.listView.onTouchEvent(android.view.MotionEvent.obtain(now, now, 2, 10, 2000, 0));
        // The scroll is reported again before the release, still at the top with 2 of 7 rows
        // shown.
        activity.listView.onScroll(activity.listView, 0, 2, 7);
        activity.listView.onTouchEvent(android.view.MotionEvent.obtain(now, now, 1, 10, 2000, 0));
        // The refresh reloads page 0, bringing the list back to 5 items and page index 0.
        until(() -> activity.items.size() == 5 && activity.pageIndex == 0);

        // Clicking position 1 opens DetailActivity with page id 101.
        activity.listView.performItemClick(row, 1, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.getIntExtra("detail_page_id", -1));
    }

    @Test
    public void categoryListFirstPageFailureShowsTheFailureLayoutWhichRetries() throws Exception {
        HealthActivityTest.setNetwork(false);
        Intent intent = new Intent().putExtra("category_list_typeid", 1).putExtra("category_list_typename", "社会");
        final CategoryListActivity activity = Robolectric.buildActivity(CategoryListActivity.class, intent).setup().get();
        // A failed first page sets isEndReached and shows a layout that has no list view.
        until(() -> activity.isEndReached);
        assertEquals(null, activity.findViewById(R.id.listView));
        HealthActivityTest.setNetwork(true);
        // The failure image retries the load; afterwards the list exists, and its header adapter
        // wraps the activity's adapter.
        activity.findViewById(R.id.health_fail_imageview).performClick();
        until(() -> activity.adapter != null && activity.items.size() == 5);
        ListView list = (ListView) activity.findViewById(R.id.listView);
        assertEquals(activity.adapter, ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter());
        assertEquals("社会", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        // The title keeps the category name, the right icon is invisible and the search layout is
        // gone; the left icon finishes the activity.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.title_right_icon).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.search_layout).getVisibility());
        activity.findViewById(R.id.title_left_icon).performClick();
        assertTrue(activity.isFinishing());
    }
}
