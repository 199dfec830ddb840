/*
 * Shows a page in a full-screen WebView with a close button, whose label comes from the buttonText
 * extra. The url extra is loaded on creation, and again for each new intent through onNewIntent.
 * MyWebClient routes every navigation: a URL starting with the close address finishes the screen,
 * Play Store links go to the Play Store app when it is installed, and everything else loads in the
 * same WebView. One progress dialog is shown when a page starts and dismissed when it finishes,
 * fails, or the activity is destroyed.
 */
package com.melronia.hkgolden;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

public class WebActivity extends Activity {
	/**
	 * Compared against the lower-cased URL, so this prefix must stay lower case to ever match.
	 */
	private static final String DEFAULT_CLOSE = "http://app/adview/close";

	private WebView mWebView;
	private ProgressDialog mDialog;
	private Button close;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		  
	    setContentView(R.layout.activity_browser);
	      
	    mWebView = (WebView) findViewById(R.id.webview);
	    close = (Button) findViewById(R.id.close);
	    close.setText(getIntent().getStringExtra("buttonText"));

		// Shown before the first load; the back key can cancel it, but a touch outside cannot.
		mDialog = ProgressDialog.show(WebActivity.this, null, "Loading……");
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);
	          
	    mWebView.getSettings().setJavaScriptEnabled(true);
	    mWebView.getSettings().setUseWideViewPort(true);
	    mWebView.getSettings().setLoadWithOverviewMode(true);
	    mWebView.getSettings().setBuiltInZoomControls(true);
	    mWebView.getSettings().setSupportZoom(true);
	          
	    mWebView.setWebViewClient(new MyWebClient());
	    
	    close.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
	    });
	          
	    // Runs after the client is set, so even the first page goes through MyWebClient and its
	    // close and dialog handling.
	    load(getIntent());
	}
	 
	  @Override
	  protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    load(intent);
	  }
	  
	  @Override
	  protected void onDestroy() {
	    super.onDestroy();
	    // 關閉時（例如載入中遇到關閉連結）收起載入對話框
	    if (mDialog != null)
	      mDialog.dismiss();
	  }
	  
	  /**
	   * Loads only when the intent has extras containing a url key; otherwise the view keeps its
	   * current page.
	   */
	  private void load(Intent intent) {
		  if (intent != null && intent.getExtras() != null) {
			  if (intent.getExtras().containsKey("url")) {
				  String url = intent.getExtras().getString("url");
				  if (mWebView != null) {
					  mWebView.loadUrl(url);
				  }
				  
			  }
			  
		  }
	    
	  }
	  
	  private class MyWebClient extends WebViewClient{
		  @Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			  // Queried on every navigation, including ones that turn out to be a close or an
			  // ordinary load.
			  boolean isMarketExist = checkApkExist(WebActivity.this, "com.android.vending");
			  if ((url.toLowerCase()).startsWith(DEFAULT_CLOSE)) {
		        view.stopLoading();
		 
				Log.d("WEBVIEW", "catch close");
				finish();
				return true;
			  } else {
				  if (url != null && url.startsWith("market://") && isMarketExist){
					  try {
						  {
								// MainActivity is started before the store intent and this screen
								// then finishes, so the ad page is not left behind the store.
								Intent i = new Intent(WebActivity.this, MainActivity.class);
							  	startActivity(i);
							  	Intent google = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								// Limits the intent to the Play Store app. If any step throws, the
								// exception is dropped and control falls through to the later
								// checks and finally to loadUrl.
								google.setPackage("com.android.vending");
								google.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

								startActivity(google);
								finish();
						
						       return true;
						  }
					} catch (Exception e) {

					}
				  }
				  if (url != null && url.startsWith("https://play.google.com/store/apps/") && isMarketExist){
					  try {
						  {
								Intent i = new Intent(WebActivity.this, MainActivity.class);
							  	startActivity(i);
							  	
							  	String url2 = url.replace("https://play.google.com/store/apps/", "market://");
							  	
							  	Intent google = new Intent(Intent.ACTION_VIEW, Uri.parse(url2));
								google.setPackage("com.android.vending");
								google.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

								startActivity(google);
								finish();
						
						       return true;
						  }
					} catch (Exception e) {

					}
				  }
				  // Same handling for the plain-http form of the store prefix.
				  if (url != null && url.startsWith("http://play.google.com/store/apps/") && isMarketExist){
					  try {
						  {
								Intent i = new Intent(WebActivity.this, MainActivity.class);
							  	startActivity(i);
							  	
							  	String url2 = url.replace("http://play.google.com/store/apps/", "market://");
							  	
							  	Intent google = new Intent(Intent.ACTION_VIEW, Uri.parse(url2));
								google.setPackage("com.android.vending");
								google.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

								startActivity(google);
								finish();
						
						       return true;
						  }
					} catch (Exception e) {

					}
				  }
		              // Every other URL, and any store URL whose hand-off threw, loads in this
		              // same WebView. The method returns true in all cases, so the system never
		              // handles the navigation itself.
		              view.loadUrl(url);
			  }
		 
			
		        return true;
			}
		  
		  @Override
		  public void onPageFinished(WebView view, String url) {
			// Hides the dialog once any page has finished, including pages loaded after the first.
			if (mDialog != null)
				mDialog.dismiss();
			super.onPageFinished(view, url);
		  }
		  
		  @Override
		  public void onPageStarted(WebView view, String url, Bitmap favicon) {
			  // Also catches the close address when a load starts without passing
			  // shouldOverrideUrlLoading, as with a direct loadUrl call.
			  if ((url.toLowerCase()).startsWith(DEFAULT_CLOSE)) {
				view.stopLoading();

				Log.d("WEBVIEW", "catch close");
				finish();
			} else {
				// Shows the same dialog again for each new page, so it reappears on every
				// navigation inside the view.
				if (mDialog != null)
					mDialog.show(); 
				super.onPageStarted(view, url, favicon);	
			}
			
		  }
		  
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Dismisses only a dialog that is still up, so an error after onPageFinished
				// changes nothing.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
	  }
	  
		/**
		 * Returns true when the package manager knows the package, and false for a null, empty or
		 * unknown name.
		 */
		boolean checkApkExist(Context context, String packageName) {
			if (packageName == null || "".equals(packageName)){
				return false;
			}
			try {
				context.getPackageManager()
						.getApplicationInfo(packageName,
								PackageManager.GET_UNINSTALLED_PACKAGES);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}
}
