/*
 * Fetches text over HTTP and mirrors it into files under CacheStore.textCacheDir so it can be read
 * back later. load must run first: it creates the CacheStore and the results list, then starts a
 * FetchThread with this loader, the url and the callbacks; fetchContent and getCacheFile rely on
 * that cacheStore. fetchContent downloads the body as UTF-8 with line breaks dropped and writes it
 * to the cache file, and readCache returns that file's text or null.
 */
package com.drarivik.khealth.data;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class HttpContentLoader{

	List results;
	NewsItem listener;
	Context context;	

    public HttpContentLoader(Context context)
    {
    	this.context=context;
    }
    
    /**
     * fetchContent reads this preference with a default of true, so caching stays on unless the
     * preference is set to false.
     */
    private final String cacheKey = "store_content_cache";
    private final boolean cacheEnabled = false;
    private CacheStore cacheStore;

    final String fetchContent(String url) throws IOException, URISyntaxException {
        StringBuilder strBuilder = new StringBuilder();

        HttpParams httpParams = new BasicHttpParams();
        // Connect and read timeouts are both 10 seconds; a timeout reaches the caller as an
        // IOException.
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
        HttpConnectionParams.setSoTimeout(httpParams, 10000);

        DefaultHttpClient httpclient = new DefaultHttpClient(httpParams);

        HttpGet httpget = new HttpGet(new URI(url));
        HttpResponse response = httpclient.execute(httpget);

        String line;
        BufferedReader reader = new BufferedReader(new
            InputStreamReader(response.getEntity().getContent(), Charset.forName("UTF-8")), 8192);
        // readLine drops line terminators, so a multi-line body comes back joined without
        // newlines, and the cached copy holds the same joined text.
        for (line = reader.readLine(); line != null; line = reader.readLine()) {
            strBuilder.append(line);
        }
        reader.close();
        httpclient.getConnectionManager().shutdown();

        // When the preference is off or external storage is not mounted, the write is skipped and
        // the content is still returned.
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(cacheKey, true)
                || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return strBuilder.toString();
        } 
        
        
        BufferedWriter bufferWrtier = null;
        
        try{
            // store to cache
            File dirFile = new File(cacheStore.textCacheDir);                
            
            // getCacheFile returns null for a url that contains none of its keywords. The
            // exception that follows is caught below, so the downloaded text is still returned,
            // just not cached.
            File cacheContentFile = getCacheFile(url);            
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            if (!cacheContentFile.exists()) {
                cacheContentFile.createNewFile();
            }
            bufferWrtier = new BufferedWriter(new FileWriter(cacheContentFile));
            bufferWrtier.write(strBuilder.toString());
        } catch(Exception ext) {
            ext.printStackTrace();
        }finally{
            try {
                if (null != bufferWrtier) bufferWrtier.close();
            } catch (Exception ext) {
                ext.printStackTrace();
            }
        }

        return strBuilder.toString();
    }

    /**
     * The file name is the url from the first keyword found onward, with keywords tried in the
     * order shown. Example: .../api/listbytype?id=3 gives listbytype?id=3, and a url containing
     * both sinfo and typelist uses sinfo.
     */
    final File getCacheFile(String url) {
        File cacheFile = null;
        String clazz = null;
        if (url.contains("sinfo")) {
            clazz = url.substring(url.indexOf("sinfo"));
        } else if (url.contains("typelist")) {
            clazz = url.substring(url.indexOf("typelist"));
        } else if (url.contains("listbydate")) {
            clazz = url.substring(url.indexOf("listbydate"));
        } else if (url.contains("listbytype")) {
            clazz = url.substring(url.indexOf("listbytype"));
        }

        if (null != clazz) {
            cacheFile = new File(cacheStore.textCacheDir, clazz);

        }

        return cacheFile;
    }

    // returns the cached content for the url, or null when nothing is cached
    final String readCache(String url) throws IOException {
        File cacheFile = getCacheFile(url);
        if (cacheFile != null && cacheFile.exists()) {
            FileInputStream fis = new FileInputStream(cacheFile);
            BufferedReader reader = new BufferedReader(new
                InputStreamReader(fis, Charset.forName("UTF-8")), 8192);
            StringBuilder strBuilder = new StringBuilder();
            // Reads back the same joined-lines text that fetchContent wrote, decoding it as UTF-8.
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                strBuilder.append(line);
            }
            fis.close();
            return strBuilder.toString();
        }
        return null;
    }

    /**
     * Returns as soon as the thread starts, and each call replaces results and cacheStore. What
     * happens to rc and ec is up to FetchThread.
     */
    public final void load(String url, String clazz, ResultCallback rc, ErrorCallback ec) {
        results = new ArrayList();

        cacheStore = new CacheStore();
                   
        FetchThread thread = new FetchThread(this, url, clazz, rc, ec);
        thread.start();
    }
}
