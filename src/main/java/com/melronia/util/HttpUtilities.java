/*
 * Sends one-off GET and POST requests through Apache HttpClient, each on a fresh client with a 10
 * s connect timeout and a 30 s socket timeout. Any status other than 200 shuts that client's
 * connections down and throws IOException, so callers only ever receive successful responses.
 */
package com.melronia.util;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class HttpUtilities {
	
	/**
	 * 获取连接并返回，状态码非200时抛出IOException
	 */
	public static HttpResponse get(String url) throws ClientProtocolException, IOException{
		// A new client per call means no connections or settings are shared between requests.
		HttpClient mClient = new DefaultHttpClient();
        mClient.getParams().setParameter(
                HttpConnectionParams.CONNECTION_TIMEOUT, 10 * 1000);
        mClient.getParams().setParameter(
                HttpConnectionParams.SO_TIMEOUT, 30 * 1000);
        HttpGet mGet = new HttpGet(url);
        HttpResponse mResponse = mClient.execute(mGet);
        if(mResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK){
        	mClient.getConnectionManager().shutdown();//释放连接
        	// The message is just the status code, so a 404 reply throws IOException with the
        	// message "404".
        	throw new IOException(""+mResponse.getStatusLine().getStatusCode());
        }
        // The client is not shut down on this path, so the entity stays readable by the caller.
        return mResponse;
	}
	
	public static HttpResponse post(String url,HttpEntity entity) throws ClientProtocolException, IOException{
		HttpClient mClient = new DefaultHttpClient();
        mClient.getParams().setParameter(
                HttpConnectionParams.CONNECTION_TIMEOUT, 10 * 1000);
        mClient.getParams().setParameter(
                HttpConnectionParams.SO_TIMEOUT, 30 * 1000);
        HttpPost mPost = new HttpPost(url);
        mPost.setEntity(entity);
        HttpResponse mResponse = mClient.execute(mPost);
        if(mResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK){
        	mClient.getConnectionManager().shutdown();//释放连接
        	throw new IOException(""+mResponse.getStatusLine().getStatusCode());
        }
        return mResponse;
	}

}
