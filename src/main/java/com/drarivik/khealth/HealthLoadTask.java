/*
 * Runs the first list load off the main thread and then, back on the main thread, ends the
 * pull-to-refresh state.
 */
package com.drarivik.khealth;

import android.os.AsyncTask;

import com.drarivik.khealth.data.HttpContentLoader;

final class HealthLoadTask extends AsyncTask {
    final HealthLoadCallback callback;

    HealthLoadTask(HealthLoadCallback healthloadCallback) {
        callback = healthloadCallback;
    }

    private Void loadFirstPage() {
        // In list mode nothing is loaded here, but onPostExecute still runs afterFirstLoad and
        // onRefreshComplete.
        if (!callback.activity.inListMode) {
            callback.activity.beforeFirstLoad();
            // A new loader is created for each first load, and HealthHandler's next-page requests
            // reuse it from the activity.
            callback.activity.loader = new HttpContentLoader(callback.activity);
            String url = String.format(
                    "http://market.example/sccs/d/j/listbydate-%d.json",
                    callback.activity.page);
            callback.activity.loader.load(url, "listbydate", callback.activity.successListener,
                    callback.activity.errorListener);
            try {
                // The worker waits one second after starting the load before onPostExecute can
                // run.
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadFirstPage();
    }

    @Override
    protected void onPostExecute(Object unused) {
        callback.activity.afterFirstLoad();
        callback.activity.listView.onRefreshComplete();
    }
}
