/*
 * Update callbacks for the list: onStart runs a LoadMoreTask that reloads the first page, and
 * onFinish posts message 2 so the handler fetches the next page.
 */
package com.drarivik.khealth;

final class CategoryListLoader implements UpdateCallback {
    
    final CategoryListActivity activity;

    CategoryListLoader(CategoryListActivity categoryListActivity) {
        activity = categoryListActivity;
    }

    @Override
    public final void onStart() {
        new LoadMoreTask(this).execute();
    }

    @Override
    public final void onFinish() {
        // 2: 加载下一页
        activity.handler.sendEmptyMessage(2);
    }
}
