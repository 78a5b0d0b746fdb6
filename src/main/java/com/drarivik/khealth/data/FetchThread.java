/*
 * Worker thread that gets one response for an action and turns it into NewsItem objects. Online,
 * barcode lookups ("scanbc") use their own HTTP client and other actions go through
 * owner.fetchContent, and any exception falls back to owner.readCache. Offline, barcode lookups
 * fail with code 24 and other actions read the cache or fail with 20. The body is then parsed
 * according to action, with each item appended to owner.results, and the run ends by passing that
 * list to callback or by reporting code 23 when it is empty. Unknown actions parse nothing, so
 * they end in 23 unless the list already held items.
 */
package com.drarivik.khealth.data;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONObject;

final class FetchThread
        extends Thread {
    /**
     * Supplies the Context for the network check, the fetch and cache methods, and the results
     * list and listener field that this thread writes into.
     */
    final HttpContentLoader owner;
    private final String url;
    private final String action;
    /**
     * Neither callback nor errorHandler is null-checked, and both run on this worker thread, not
     * on the UI thread.
     */
    private final ResultCallback callback;
    private final ErrorCallback errorHandler;

    FetchThread(final HttpContentLoader context,
                final String url,
                final String action,
                final ResultCallback callback,
                final ErrorCallback errorHandler) {
        this.owner = context;
        this.url = url;
        this.action = action;
        this.callback = callback;
        this.errorHandler = errorHandler;
    }

    @Override
    public final void run() {
        try {
            String responseBody;
            if (AppUtils.isNetworkAvailable(owner.context)) {
                System.currentTimeMillis();
                try {
                    if (action.equals("scanbc")) {
                        // barcode lookups are fetched directly with a 10 s timeout
                        BasicHttpParams params = new BasicHttpParams();
                        HttpConnectionParams.setConnectionTimeout(params, 10000);
                        HttpConnectionParams.setSoTimeout(params, 10000);
                        HttpClient client = new DefaultHttpClient(params);
                        URI uri = new URI(url);
                        HttpResponse response = client.execute(new HttpGet(uri));
                        StringBuilder builder = new StringBuilder();
                        // readLine strips line breaks, so a multi-line body is joined into one
                        // line; JSON parsing is unaffected by this.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity()
                                .getContent(), Charset.forName("UTF-8")), 8192);
                        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                            builder.append(line);
                        }
                        reader.close();
                        client.getConnectionManager().shutdown();
                        responseBody = builder.toString();
                    } else {
                        responseBody = owner.fetchContent(url);
                    }
                } catch (Exception e) {
                    // fall back to the cached response
                    responseBody = owner.readCache(url);
                }
            } else {
                if (action.equals("scanbc")) {
                    // Offline barcode lookups return at once, without trying the cache or reaching
                    // the final result check.
                    errorHandler.onError(24);
                    return;
                }
                responseBody = owner.readCache(url);
                if (responseBody == null) {
                    // Returning here keeps the final check from also reporting 23.
                    errorHandler.onError(20);
                    return;
                }
            }
            // List actions expect a top-level JSON array of objects. getString throws on a missing
            // key and parseInt throws on a non-numeric i or le, and either one ends the loop
            // through the outer catch.
            if (("listbydate".equals(action)) || ("listbytype".equals(action))) {
                JSONArray rootArray = new JSONArray(responseBody);
                for (int i = 0; i < rootArray.length(); i++) {
                    JSONObject jsonItem = (JSONObject) rootArray.opt(i);
                    // listener holds the item being built; each pass replaces it, while results
                    // keeps the references to earlier items.
                    owner.listener = new NewsItem();
                    owner.listener.setId(Integer.parseInt(jsonItem.getString("i")));
                    owner.listener.setTitle(jsonItem.getString("t"));
                    owner.listener.setDescription(jsonItem.getString("d"));
                    owner.listener.setTagName(jsonItem.getString("tn"));
                    owner.listener.setBrand(jsonItem.getString("br"));
                    owner.listener.setLevel(Integer.parseInt(jsonItem.getString("le")));
                    owner.listener.setAuthor(jsonItem.getString("ar"));
                    owner.listener.setIntro(jsonItem.getString("ie"));
                    owner.results.add(owner.listener);
                }
            } else if ("typelist".equals(action)) {
                JSONArray rootArray = new JSONArray(responseBody);
                for (int i = 0; i < rootArray.length(); i++) {
                    JSONObject jsonItem = (JSONObject) rootArray.opt(i);
                    owner.listener = new NewsItem();
                    // Type lists read the id from ti, not i, and set only id, tag name and cover.
                    owner.listener.setId(Integer.parseInt(jsonItem.getString("ti")));
                    owner.listener.setTagName(jsonItem.getString("tn"));
                    owner.listener.setCover(jsonItem.getString("cs"));
                    owner.results.add(owner.listener);
                }
            } else if ("sinfo".equals(action)) {
                JSONObject rootObject = new JSONObject(responseBody);
                // rnews is read before the item is built, so a missing array leaves no sinfo item
                // at all.
                JSONArray relateArray = rootObject.getJSONArray("rnews");

                owner.listener = new NewsItem();
                owner.listener.setId(Integer.parseInt(rootObject.getString("i")));
                owner.listener.setTitle(rootObject.getString("t"));
                owner.listener.setDescription(rootObject.getString("d"));
                owner.listener.setTagName(rootObject.getString("tn"));
                owner.listener.setBrand(rootObject.getString("br"));
                owner.listener.setLevel(Integer.parseInt(rootObject.getString("le")));
                owner.listener.setAuthor(rootObject.getString("ar"));
                owner.listener.setImage(rootObject.getString("im"));
                owner.listener.setExtra(rootObject.getString("ev"));
                owner.listener.setHash(rootObject.getString("ha"));
                owner.listener.setMeta(rootObject.getString("me"));

                // Each related link becomes a HashMap with title and url keys.
                List items = new ArrayList();
                for (int i = 0; i < relateArray.length(); i++) {
                    JSONObject jsonItem = (JSONObject) relateArray.opt(i);
                    HashMap relateItemsmap = new HashMap();
                    relateItemsmap.put("title", jsonItem.getString("title"));
                    relateItemsmap.put("url", jsonItem.getString("url"));
                    items.add(relateItemsmap);
                }

                owner.listener.setItems(items);
                owner.results.add(owner.listener);
            } else if ("scanbc".equals(action)) {
                // The product is added first, then one item per ri entry, so an ri array of two
                // entries yields three items with the product at index 0.
                JSONObject rootObject = new JSONObject(responseBody);

                owner.listener = new NewsItem();
                owner.listener.setTitle(rootObject.getString("gn"));
                owner.listener.setBrand(rootObject.getString("fn"));
                String image = rootObject.getString("pim");
                // An empty pim value falls back to the im field.
                if ((image == null) || (image.length() == 0)) {
                    image = rootObject.getString("im");
                    owner.listener.setImage(rootObject.getString("im"));
                } else {
                    owner.listener.setImage(image);
                }
                owner.listener.setExtra(rootObject.getString("reg"));
                owner.listener.setHash(rootObject.getString("dg"));
                owner.listener.setType(rootObject.getString("tp"));

                owner.results.add(owner.listener);
                JSONArray relateInfoArray = rootObject.getJSONArray("ri");
                if (relateInfoArray.length() > 0) {
                    for (int i = 0; i < relateInfoArray.length(); i++) {
                        JSONObject relateObject = (JSONObject) relateInfoArray.opt(i);
                        owner.listener = new NewsItem();
                        owner.listener.setId(Integer.parseInt(relateObject.getString("i")));
                        owner.listener.setTitle(relateObject.getString("t"));
                        owner.listener.setDescription(relateObject.getString("d"));
                        owner.listener.setTagName(relateObject.getString("tn"));
                        owner.listener.setBrand(relateObject.getString("br"));
                        owner.listener.setCover(relateObject.getString("cp"));
                        owner.listener.setAuthor(relateObject.getString("ar"));
                        owner.listener.setLevel(Integer.parseInt(relateObject.getString("le")));
                        owner.listener.setViewCount(relateObject.getString("vc"));
                        owner.listener.setIntro(relateObject.getString("ie"));
                        owner.results.add(owner.listener);
                    }
                }
            }
        } catch (Exception e) {
            // Execution continues to the result check after this. If item 3 of 5 has a non-numeric
            // le, items 1 and 2 are still delivered after code 25; if the first item fails, code
            // 25 is followed by 23.
            errorHandler.onError(25);
        }
        // This thread only appends to owner.results and never clears it, so the check and the
        // delivered list also cover anything the list held before this run.
        if ((owner.results == null) || (owner.results.isEmpty())) {
            errorHandler.onError(23);
        } else {
            // The owner's own list is passed, not a copy.
            callback.onResult(owner.results);
        }
    }
}
