/*
 * Background job started by CategoryListLoader.onStart to reload the list from the first page. It
 * sets isLoading so the data listener replaces the items rather than appending, resets the page
 * index, creates a new HttpContentLoader and requests the first page. It then waits one second
 * before onPostExecute redraws the adapter and calls onRefreshComplete on the list view.
 */
package com.drarivik.khealth;

import android.os.AsyncTask;

import com.drarivik.khealth.data.HttpContentLoader;

final class LoadMoreTask extends AsyncTask {
    
    final CategoryListLoader loader;

    LoadMoreTask(CategoryListLoader categoryListLoader) {
        loader = categoryListLoader;
    }

    private Void loadList() {
        loader.activity.isLoading = true;
        CategoryListActivity.resetPageIndex(loader.activity);
        loader.activity.httpLoader = new HttpContentLoader(
                loader.activity);
        String url = String.format(loader.activity.listUrlFormat,
                loader.activity.categoryId, loader.activity.pageIndex);
        loader.activity.httpLoader.load(url,
                "listbydate", loader.activity.failCallback,
                loader.activity.successCallback);
        try {
            Thread.sleep(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    @Override
    protected final Object doInBackground(Object...params) {
        return loadList();
    }

    @Override
    protected final void onPostExecute(Object result) {
        loader.activity.adapter.notifyDataSetChanged();
        loader.activity.listView.onRefreshComplete();
    }
}
