/*
 * Runs an ad request off the main thread. doInBackground builds a GET URL from the base url plus
 * the map's parameters, fetches it with HttpUtilities.get and reads the body as a string.
 * onPostExecute hands a non-empty body to the listener on the main thread. Any failure, a null map
 * included, returns null, so the listener is not called.
 */
package com.ad.net;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ad.listener.AdLoadListener;
import com.melronia.util.HttpUtilities;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * 广告的异步访问服务器
 */
public class AsyncLoadAd extends AsyncTask<Void, Void, String> {

    private String url;
    private Map<String, String> map;
    private AdLoadListener listener;
    
    public AsyncLoadAd(String url,Map<String, String> map, AdLoadListener listener) {
    	super();
    	this.url = url;
    	this.map = map;
    	this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        try { 
        	StringBuffer strUrl = new StringBuffer(url);
            // Example: {id: 7, q: "a b"} builds ?id=7&q=a%20b& before trimming, and an empty map
            // leaves just ?.
            String p ="?";
            for ( Map.Entry<String,String> entry : map.entrySet()) {
                // Values are URL-encoded and appended in the map's iteration order.
                p += entry.getKey()+ "="+Uri.encode(entry.getValue())+   "&";
            }
            
            // 去掉末尾多余的 "&" (无参数时去掉 "?")
            if(!TextUtils.isEmpty(p)){
                p = p.substring(0,p.length() -1);
                strUrl.append(p);
            }
            HttpResponse result = HttpUtilities.get(strUrl.toString());
            return EntityUtils.toString(result.getEntity());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // A null body from a failed request and an empty body are both dropped here.
        if (!TextUtils.isEmpty(result) && listener != null) {
            listener.result(result);
        }
    }
}
