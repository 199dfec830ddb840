/*
 * Builds every row view of a thread page in advance and hands them to a ListView, placing ad rows
 * between posts at positions taken from each AdBean's index. The constructor reads the night-mode
 * flag and the shared ad list, deep-copies the posts in clon (which fills mData1 through
 * setItemData1), then runs setItemData to inflate post and ad views into postViews and adViews,
 * keyed by adapter position, with treeSet marking the ad positions. getView only looks up those
 * prebuilt views, so setItemData must have run before the list asks for rows. Touch listeners on
 * each post open the reply or quote screen, send rating requests or show a block dialog through
 * TopicDetailActivity's static fields and handlers, so the context must be that activity or the
 * casts throw. delHtmlTag, doDate and getUrl turn post HTML into quotable text, format timestamps
 * and build rating URLs.
 */
package com.melronia.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.melronia.bean.AdBean;
import com.melronia.bean.Detail_ItemBean;
import com.melronia.bean.List_ItemBean;
import com.melronia.hkgolden.BlockDialog;
import com.melronia.hkgolden.HomeActivity;
import com.melronia.hkgolden.LoginActivity;
import com.melronia.hkgolden.R;
import com.melronia.hkgolden.ThemeActivity;
import com.melronia.hkgolden.TopicDetailActivity;
import com.melronia.hkgolden.WebActivity;
import com.melronia.hkgolden.YoutobeDialog;
import com.melronia.util.Debug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebViewAdapter extends BaseAdapter {
	/**
	 * Used to inflate layouts, read preferences and start activities; it is also cast to
	 * TopicDetailActivity and to Activity, so it must be the hosting TopicDetailActivity.
	 */
	private Context context;
	/**
	 * Posts of the current page in display order; mData and the rows built from it hold these same
	 * objects, so setSetting's HTML rewrite changes these items too.
	 */
	private List<Detail_ItemBean> list;
	/**
	 * Thread id that getUrl places in the messageid query parameter of rating requests.
	 */
	private String messageid;
	/**
	 * Maps adapter position to either a Detail_ItemBean or an AdBean; getCount and getItem read
	 * it, and setSetting casts entries at post positions back to Detail_ItemBean.
	 */
	private ArrayList<Object> mData;// 集合
	/**
	 * Night-mode flag, read once in the constructor, so a changed preference only shows up in a
	 * newly created adapter.
	 */
	private boolean power;
	/**
	 * Prebuilt ad row views keyed by adapter position; getView returns them for positions found in
	 * treeSet.
	 */
	private HashMap<Integer, Object> adViews;// 廣告
	/**
	 * Prebuilt post row views keyed by adapter position; getView returns them for every position
	 * not in treeSet.
	 */
	private HashMap<Integer, Object> postViews;// 帖子
	private SharedPreferences sp;// 設定
	private List<AdBean> listAd;// 廣告
	/**
	 * Same position layout as mData but built from clonList; the quote and block listeners read
	 * this list, so they see post HTML as it was before setSetting replaced images or smileys.
	 */
	private ArrayList<Object> mData1;
	/**
	 * Serialized deep copies of list taken in clon before setItemData runs, so image and smiley
	 * hiding never reaches them.
	 */
	private List<Detail_ItemBean> clonList;
	/**
	 * Scratch holder that is reassigned for every row; setSetting reads it, so it must already
	 * point at the current row's views when setSetting is called.
	 */
	Detail_List_Item detail_List_Item;
	private LayoutInflater layoutInflater;// View類別
	/**
	 * Adapter positions that hold ads; getItemViewType answers from membership in this set.
	 */
	private TreeSet<Object> treeSet;// 項目位置集合
	/**
	 * Holds only the most recently created banner; each type "1" ad overwrites it.
	 */
	private MyAdView myAdView;// 廣告

	/**
	 * getItemViewType returns this for post rows and TYPE_SEPARATOR for ad rows; getViewTypeCount
	 * reports the two of them as TYPE_COUNT, which is 2.
	 */
	private static final int TYPE_ITEM = 0;// 不是廣告
	private static final int TYPE_SEPARATOR = 1;// 是廣告
	private static final int TYPE_COUNT = TYPE_SEPARATOR + 1;// 0,1

	/**
	 * 帖子項目中的回覆、引用、好評、差評文本框
	 */
	private TextView tv1, tv2, tv3, tv4;

	public WebViewAdapter() {
	}

	/**
	 * The order matters: listAd must be set before clon, because clon calls setItemData1, which
	 * reads listAd, and layoutInflater must be set before setItemData inflates rows.
	 */
	public WebViewAdapter(Context context, List<Detail_ItemBean> list,
			String messageid) {
		this.context = context;
		this.list = list;
		this.messageid = messageid;
		sp = context.getSharedPreferences("Setting",
				Context.MODE_PRIVATE);
		// 判斷是否夜間模式
		power = sp.getBoolean("power", false);
		// The ad list is a static field shared with HomeActivity; a null value is replaced with an
		// empty list so the size checks below take the no-ad branch.
		listAd = HomeActivity.listAd1;
		if (listAd == null) {
			listAd = new ArrayList<AdBean>();
		}
		// 複製集合
		clon();
		// Needed by setItemData, which inflates every row at once instead of in getView.
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setItemData();
	}

	/**
	 * 將帖子集合與廣告合併放入adapter中
	 */
	public void setItemData() {
		// Every collection is recreated, so a repeated call rebuilds all positions from scratch
		// and keeps no stale views.
		mData = new ArrayList<Object>();
		treeSet = new TreeSet<Object>();
		// 將廣告得值放到adViews中做服用
		adViews = new HashMap<Integer, Object>();
		postViews = new HashMap<Integer, Object>();

		// Three layouts follow: no ads at all, ads placed only past the last post, and posts
		// interleaved with ads.
		if (listAd.size() > 0) {// 判斷是否根本就沒廣告
			// Only the first ad's index is consulted: with 5 posts and a first ad index of 8, 5 <
			// 8, so the posts are added alone and adapter position equals list index.
			// Integer.parseInt throws if an index is not numeric.
			if (list.size() < Integer.parseInt(listAd.get(0).getIndex())) {// 判斷第一個廣告的位置是否大於有的有效廣告如果沒的話就直接加入集合
				for (int i = 0; i < list.size(); i++) {
					mData.add(list.get(i));

					detail_List_Item = new Detail_List_Item();

					LinearLayout ad = (LinearLayout) layoutInflater.inflate(
							R.layout.detail_list_item, null);
					TextView tvTitle = (TextView) ad.findViewById(R.id.textView1);
					TextView tvAuthor = (TextView) ad
							.findViewById(R.id.textView2);
					TextView tvFloor = (TextView) ad
							.findViewById(R.id.textView3);
					TextView tvQuote = (TextView) ad
							.findViewById(R.id.textView5);
					TextView tvReply = (TextView) ad
							.findViewById(R.id.textView4);
					TextView tvTime = (TextView) ad.findViewById(R.id.textView6);
					TextView tvGood = (TextView) ad.findViewById(R.id.textView7);
					TextView tvBad = (TextView) ad.findViewById(R.id.textView8);
					WebView webView = (WebView) ad.findViewById(R.id.webView1);
					ImageView imGood = (ImageView) ad
							.findViewById(R.id.imageView3);
					ImageView imBad = (ImageView) ad
							.findViewById(R.id.imageView4);
					tv1 = (TextView) ad.findViewById(R.id.tv1);
					tv2 = (TextView) ad.findViewById(R.id.tv2);
					tv3 = (TextView) ad.findViewById(R.id.tv3);
					tv4 = (TextView) ad.findViewById(R.id.tv4);

					// Paint.setFlags replaces the paint's whole flag set, so these text views are
					// left with only the underline flag set.
					tvAuthor.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					tvQuote.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					tvReply.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					tvGood.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					tvBad.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

					detail_List_Item = new Detail_List_Item();
					detail_List_Item.tvTitle = tvTitle;
					detail_List_Item.tvAuthor = tvAuthor;
					detail_List_Item.tvFloor = tvFloor;
					detail_List_Item.tvQuote = tvQuote;
					detail_List_Item.tvReply = tvReply;
					detail_List_Item.tvGood = tvGood;
					detail_List_Item.tvBad = tvBad;
					detail_List_Item.tvTime = tvTime;
					detail_List_Item.webView = webView;
					detail_List_Item.imGood = imGood;
					detail_List_Item.imBad = imBad;
					detail_List_Item.tv1 = tv1;
					detail_List_Item.tv2 = tv2;
					detail_List_Item.tv3 = tv3;
					detail_List_Item.tv4 = tv4;
					// Applies colours and font sizes, and may rewrite the HTML of mData.get(i); it
					// runs after the holder is filled and before loadDataWithBaseURL, so the
					// rewritten HTML is the version that loads.
					setSetting(i);

					// Only the page's first row shows the thread title; it is labelled as the
					// opening post, with its good and bad counts, only when it belongs to page 1.
					if (i == 0) {
						detail_List_Item.tvTitle.setVisibility(View.VISIBLE);
						detail_List_Item.tvTitle.setText(list.get(i).getTitle());

						if (list.get(i).getCurrentPage() == 1) {
							detail_List_Item.tvFloor.setText("發起人");
							detail_List_Item.tvGood.setText(list.get(i)
									.getGood() + "");
							detail_List_Item.tvBad.setText(list.get(i).getBad()
									+ "");
							detail_List_Item.tvGood.setVisibility(View.VISIBLE);// 赞
							detail_List_Item.tvBad.setVisibility(View.VISIBLE);// 差
							detail_List_Item.imGood
									.setVisibility(View.VISIBLE);
							detail_List_Item.imBad.setVisibility(View.VISIBLE);
						} else {
							// On later pages the first row is a reply, so it is numbered from one:
							// row 0 shows "#1".
							detail_List_Item.tvFloor.setText("#" + (i + 1));
							detail_List_Item.tvGood.setVisibility(View.GONE);// 赞
							// Disabling tv3 and tv4 keeps their rating listeners from firing,
							// because the platform only calls an OnTouchListener on an enabled
							// view, so only the opening post on page 1 can be rated.
							detail_List_Item.tv3.setEnabled(false);
							detail_List_Item.tv4.setEnabled(false);
							detail_List_Item.tvBad.setVisibility(View.GONE);// 差
							detail_List_Item.imGood.setVisibility(View.GONE);
							detail_List_Item.imBad.setVisibility(View.GONE);
						}

					} else {
						detail_List_Item.tvTitle.setVisibility(View.GONE);
						detail_List_Item.tvGood.setVisibility(View.GONE);
						detail_List_Item.tvBad.setVisibility(View.GONE);
						detail_List_Item.tv3.setEnabled(false);
						detail_List_Item.tv4.setEnabled(false);
						detail_List_Item.imGood.setVisibility(View.GONE);
						detail_List_Item.imBad.setVisibility(View.GONE);
						// Page 1 spends row 0 on the opening post, so row 3 is "#3"; on any other
						// page row 3 is "#4".
						if (list.get(0).getCurrentPage() == 1) {
							detail_List_Item.tvFloor.setText("#" + i);
						} else {
							detail_List_Item.tvFloor.setText("#" + (i + 1));
						}
					}

					detail_List_Item.tvAuthor.setText(list.get(i).getAuthor());
					// doDate expects the post time to carry epoch milliseconds inside parentheses.
					detail_List_Item.tvTime.setText(doDate(list.get(i)
							.getTime()));

					// 處理顯示內容
					detail_List_Item.webView.getSettings()
							.setJavaScriptEnabled(true);
					detail_List_Item.webView.getSettings().setLayoutAlgorithm(
							LayoutAlgorithm.SINGLE_COLUMN);
					// A null base URL means relative links in the post HTML are not resolved
					// against any site.
					detail_List_Item.webView.loadDataWithBaseURL(
							null, list.get(i)
									.getStringBuilder()
									.toString(), "text/html",
							"utf-8", null);

					detail_List_Item.webView
							.setWebViewClient(new WebViewClient() {
								// Every link tapped inside a post is taken over here; the WebView
								// itself never navigates away.
								@Override
								public boolean shouldOverrideUrlLoading(
										WebView view, final String url) {

									// Thread links load in place: for
									// "...view.aspx?message=123&page=2", splitting on "message="
									// and then on "&" gives "123". The static page counters are
									// reset to 1 before the handler is asked to fetch page 1 of
									// that thread, and a progress dialog is stored on the
									// activity.
									if (url.indexOf("hkgolden.com/view.aspx?") != -1 && url.indexOf("message=") != -1) {
										String[] strs = url.split("message=");
										String msid;
										if (url.indexOf("&") != -1) {
											msid = strs[1]
													.split("&")[0];
										} else {
											msid = strs[1];
										}
										TopicDetailActivity.page = 1;
										TopicDetailActivity.historyPage = TopicDetailActivity.page;
										TopicDetailActivity.totalPage = TopicDetailActivity.page;
										Message msg = new Message();
										msg.what = TopicDetailActivity.GET_DATA_DETAIL;
										TopicDetailActivity.message = msid;
										msg.obj = TopicDetailActivity
												.getUrl(TopicDetailActivity.page);
										((TopicDetailActivity) context).parseHandler
												.sendMessage(msg);
										((TopicDetailActivity) context).progressDialog = ProgressDialog
												.show(context,
														null, "更新中...");
									} else if(url.startsWith("http://youtu.be/")){
										// Short video links are opened in YoutobeDialog only when
										// some installed package has the exact label "YouTube";
										// GET_UNINSTALLED_PACKAGES widens the scan to packages
										// removed but kept with their data.
										boolean isYouTube = false;
										PackageManager mPackageManager = context.getPackageManager();
										List<PackageInfo> packageInfos = mPackageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
										for(int i = 0; i < packageInfos.size();i++){
											String str = packageInfos.get(i).applicationInfo.loadLabel(mPackageManager).toString();
											if(str.equals("YouTube")){
												isYouTube = true;
												break;
											}
										}
										
										if(isYouTube){
											YoutobeDialog yDialog = new YoutobeDialog(context, url);
											yDialog.show();
										}else{
											Intent intent = new Intent(context,
													WebActivity.class);
											intent.putExtra("buttonText", "返回帖子");
											intent.putExtra("url", url);
											context.startActivity(intent);
										}
									} else {
										// Any other link opens in WebActivity, and the
										// "buttonText" extra sets the label of its return button.
										Intent intent = new Intent(context,
												WebActivity.class);
										intent.putExtra("buttonText", "返回帖子");
										intent.putExtra("url", url);
										context.startActivity(intent);
									}
									// Returning true cancels the WebView's own load, so the row
									// keeps showing the post HTML.
									return true;
								}
							});

					// 處理點擊事件
					detail_List_Item.tv1
							.setOnTouchListener(new ReplyClickListener());
					// Quote and block listeners capture the adapter position, which indexes
					// mData1; in this branch it equals the list index.
					detail_List_Item.tv2
							.setOnTouchListener(new QuoteClickListener(i));
					detail_List_Item.tv3
							.setOnTouchListener(new GoodClickListener());
					detail_List_Item.tv4
							.setOnTouchListener(new BadClickListener());
					detail_List_Item.tvAuthor
							.setOnTouchListener(new BlockClickListener(i));
					// Keyed by adapter position, which is the key getView looks up.
					postViews.put(i, ad);

				}
			} else {
				// count is the number of ads placed so far, so i - count is the next post index.
				// With 4 posts and ads at 2 and 5: positions 0 and 1 are posts, 2 is an ad, and 3
				// and 4 are posts 2 and 3; the ad at 5 is dropped because 5 > 4.
				int count = 0;
				for (int i = 0; i < list.size() + listAd.size(); i++) {
					boolean isEqual = false;
					for (int j = 0; j < listAd.size(); j++) {
						// An ad may sit at most right after the last post: with 4 posts an index
						// of 4 still qualifies, while 5 does not.
						if (i == Integer.parseInt(listAd.get(j).getIndex())
								&& i <= list.size()) {// 廣告
							isEqual = true;
							View view = null;
							mData.add(listAd.get(j));
							// Ad rows get a fresh holder so they don't write into the previous
							// post's views.
							detail_List_Item = new Detail_List_Item();// 一定要寫
							// Type "1" is a banner from the com.google.ads library; its container
							// height comes from the ad's height in dp, so "50" on a density-2.0
							// screen gives 100 px.
							if (listAd.get(j).getType().equals("1")) {
								LinearLayout ad = (LinearLayout) layoutInflater
										.inflate(R.layout.ad, null);
								LinearLayout linear = (LinearLayout) ad
										.findViewById(R.id.LinearLayout01);
								ViewGroup.LayoutParams params = linear
										.getLayoutParams();
								params.height = (int) TypedValue
										.applyDimension(
												TypedValue.COMPLEX_UNIT_DIP,
												Float.parseFloat(listAd.get(j)
														.getHeight()),
												context.getResources()
														.getDisplayMetrics());
								linear.setLayoutParams(params);
								detail_List_Item.linear = linear;
								// MyAdView is built with the context cast to Activity, plus the
								// banner size and the ad's id.
								myAdView = new MyAdView((Activity) context,
										AdSize.BANNER, listAd.get(j).getAdid());
								detail_List_Item.linear.addView(myAdView);
								// The ad request is sent while the adapter is being built, not
								// when the row scrolls into view.
								myAdView.loadAd(new AdRequest());
								view = ad;
							} else if (listAd.get(j).getType().equals("2")) {
								LinearLayout ad1 = (LinearLayout) layoutInflater
										.inflate(R.layout.ad1, null);
								WebView webView = (WebView) ad1
										.findViewById(R.id.webView1);
								ViewGroup.LayoutParams params = webView
										.getLayoutParams();
								params.height = (int) TypedValue
										.applyDimension(
												TypedValue.COMPLEX_UNIT_DIP,
												Float.parseFloat(listAd.get(j)
														.getHeight()),
												context.getResources()
														.getDisplayMetrics());
								webView.setLayoutParams(params);
								detail_List_Item.webView = webView;
								detail_List_Item.webView.getSettings()
										.setJavaScriptEnabled(true);
								detail_List_Item.webView.loadUrl(listAd.get(j)
										.getAdurl());

								view = ad1;
							}
							// Recording the position in treeSet is what makes getItemViewType, and
							// then getView, pick this ad view.
							adViews.put(i, view);
							treeSet.add(i);
							count++;
						}
					}
					if (isEqual == false) {
						// Stops once every post is placed, so trailing loop slots meant for ads
						// past the end are never filled.
						if (i - count >= list.size()) {
							break;
						}
						mData.add(list.get(i - count));
						detail_List_Item = new Detail_List_Item();

						LinearLayout ad = (LinearLayout) layoutInflater
								.inflate(R.layout.detail_list_item, null);
						TextView tvTitle = (TextView) ad
								.findViewById(R.id.textView1);
						TextView tvAuthor = (TextView) ad
								.findViewById(R.id.textView2);
						TextView tvFloor = (TextView) ad
								.findViewById(R.id.textView3);
						TextView tvQuote = (TextView) ad
								.findViewById(R.id.textView5);
						TextView tvReply = (TextView) ad
								.findViewById(R.id.textView4);
						TextView tvTime = (TextView) ad
								.findViewById(R.id.textView6);
						TextView tvGood = (TextView) ad
								.findViewById(R.id.textView7);
						TextView tvBad = (TextView) ad
								.findViewById(R.id.textView8);
						WebView webView = (WebView) ad
								.findViewById(R.id.webView1);
						ImageView imGood = (ImageView) ad
								.findViewById(R.id.imageView3);
						ImageView imBad = (ImageView) ad
								.findViewById(R.id.imageView4);
						tv1 = (TextView) ad.findViewById(R.id.tv1);
						tv2 = (TextView) ad.findViewById(R.id.tv2);
						tv3 = (TextView) ad.findViewById(R.id.tv3);
						tv4 = (TextView) ad.findViewById(R.id.tv4);

						tvAuthor.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
						tvQuote.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
						tvReply.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
						tvGood.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
						tvBad.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

						detail_List_Item = new Detail_List_Item();
						detail_List_Item.tvTitle = tvTitle;
						detail_List_Item.tvAuthor = tvAuthor;
						detail_List_Item.tvFloor = tvFloor;
						detail_List_Item.tvQuote = tvQuote;
						detail_List_Item.tvReply = tvReply;
						detail_List_Item.tvGood = tvGood;
						detail_List_Item.tvBad = tvBad;
						detail_List_Item.tvTime = tvTime;
						detail_List_Item.webView = webView;
						detail_List_Item.imGood = imGood;
						detail_List_Item.imBad = imBad;
						detail_List_Item.tv1 = tv1;
						detail_List_Item.tv2 = tv2;
						detail_List_Item.tv3 = tv3;
						detail_List_Item.tv4 = tv4;
						// Here i is the adapter position; mData already has i + 1 entries, so
						// mData.get(i) inside setSetting is the post just added, not an ad.
						setSetting(i);
						// i - count is the post's index within the page, so the title row is the
						// first post even when an ad comes before it.
						if (i - count == 0) {
							detail_List_Item.tvTitle.setVisibility(View.VISIBLE);
							detail_List_Item.tvTitle.setText(list.get(i - count)
									.getTitle());

							if (list.get(i - count).getCurrentPage() == 1) {
								detail_List_Item.tvFloor.setText("發起人");
								detail_List_Item.tvGood.setText(list.get(
										i - count).getGood()
										+ "");
								detail_List_Item.tvBad.setText(list.get(
										i - count).getBad()
										+ "");
								detail_List_Item.tvGood
										.setVisibility(View.VISIBLE);// 赞
								detail_List_Item.tvBad
										.setVisibility(View.VISIBLE);// 差
								detail_List_Item.imGood
										.setVisibility(View.VISIBLE);
								detail_List_Item.imBad
										.setVisibility(View.VISIBLE);
							} else {
								detail_List_Item.tvFloor.setText("#"
										+ (i - count + 1));
								detail_List_Item.tvGood.setVisibility(View.GONE);// 赞
								detail_List_Item.tvBad.setVisibility(View.GONE);// 差
								detail_List_Item.tv3.setEnabled(false);
								detail_List_Item.tv4.setEnabled(false);
								detail_List_Item.imGood
										.setVisibility(View.GONE);
								detail_List_Item.imBad
										.setVisibility(View.GONE);
							}
						} else {
							detail_List_Item.tvTitle.setVisibility(View.GONE);
							detail_List_Item.tvGood.setVisibility(View.GONE);
							detail_List_Item.tvBad.setVisibility(View.GONE);
							detail_List_Item.tv3.setEnabled(false);
							detail_List_Item.tv4.setEnabled(false);
							detail_List_Item.imGood.setVisibility(View.GONE);
							detail_List_Item.imBad.setVisibility(View.GONE);
							// Same numbering as the no-ad case, but counted on post index: the
							// post at list index 3 shows "#3" on page 1 and "#4" on other pages.
							if (list.get(0).getCurrentPage() == 1) {
								detail_List_Item.tvFloor.setText("#"
										+ (i - count));
							} else {
								detail_List_Item.tvFloor.setText("#"
										+ (i - count + 1));
							}
						}

						detail_List_Item.tvAuthor.setText(list.get(i - count)
								.getAuthor());
						detail_List_Item.tvTime
								.setText(doDate(list.get(i - count).getTime()));

						detail_List_Item.webView.getSettings()
								.setJavaScriptEnabled(true);
						detail_List_Item.webView
								.getSettings()
								.setLayoutAlgorithm(
										LayoutAlgorithm.SINGLE_COLUMN);
						// Loads the HTML that setSetting may just have rewritten for this post.
						detail_List_Item.webView
								.loadDataWithBaseURL(null, list.get(i - count)
										.getStringBuilder().toString(),
										"text/html", "utf-8", null);

						detail_List_Item.webView
								.setWebViewClient(new WebViewClient() {
									@Override
									public boolean shouldOverrideUrlLoading(
											WebView view, final String url) {

										// Same handling as the first branch: thread links reload
										// in place, short video links go to YoutobeDialog or
										// WebActivity, and everything else opens in WebActivity.
										if (url.indexOf("hkgolden.com/view.aspx?") != -1 && url.indexOf("message=") != -1) {
											String[] strs = url.split("message=");
											String msid;
											if (url.indexOf("&") != -1) {
												msid = strs[1].split("&")[0];
											} else {
												msid = strs[1];
											}
											TopicDetailActivity.page = 1;
											TopicDetailActivity.historyPage = TopicDetailActivity.page;
											TopicDetailActivity.totalPage = TopicDetailActivity.page;
											Message msg = new Message();
											msg.what = TopicDetailActivity.GET_DATA_DETAIL;
											TopicDetailActivity.message = msid;
											msg.obj = TopicDetailActivity
													.getUrl(TopicDetailActivity.page);
											((TopicDetailActivity) context).parseHandler
													.sendMessage(msg);
											((TopicDetailActivity) context).progressDialog = ProgressDialog
													.show(context,
															null, "更新中...");
										}else if(url.startsWith("http://youtu.be/")){
											boolean isYouTube = false;
											PackageManager mPackageManager = context.getPackageManager();
											List<PackageInfo> packageInfos = mPackageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
											for(int i = 0; i < packageInfos.size();i++){
												String str = packageInfos.get(i).applicationInfo.loadLabel(mPackageManager).toString();
												if(str.equals("YouTube")){
													isYouTube = true;
													break;
												}
											}
											
											if(isYouTube){
												YoutobeDialog yDialog = new YoutobeDialog(context, url);
												yDialog.show();
											}else{
												Intent intent = new Intent(context,
														WebActivity.class);
												intent.putExtra("buttonText", "返回帖子");
												intent.putExtra("url", url);
												context.startActivity(intent);
											}
										} else {
											Intent intent = new Intent(context,
													WebActivity.class);
											intent.putExtra("buttonText", "返回帖子");
											intent.putExtra("url", url);
											context.startActivity(intent);
										}
										return true;
									}
								});

						// 處理點擊事件
						detail_List_Item.tv1
								.setOnTouchListener(new ReplyClickListener());
						detail_List_Item.tv2
								.setOnTouchListener(new QuoteClickListener(i));
						detail_List_Item.tv3
								.setOnTouchListener(new GoodClickListener());
						detail_List_Item.tv4
								.setOnTouchListener(new BadClickListener());
						detail_List_Item.tvAuthor
								.setOnTouchListener(new BlockClickListener(i));
						// Posts are keyed by adapter position, while ads fill the skipped keys in
						// adViews.
						postViews.put(i, ad);
					}
				}
			}
		} else {

			// No ads exist, so adapter position equals list index and rows are built just as in
			// the first branch.
			for (int i = 0; i < list.size(); i++) {
				mData.add(list.get(i));

				detail_List_Item = new Detail_List_Item();

				LinearLayout ad = (LinearLayout) layoutInflater.inflate(
						R.layout.detail_list_item, null);
				TextView tvTitle = (TextView) ad.findViewById(R.id.textView1);
				TextView tvAuthor = (TextView) ad.findViewById(R.id.textView2);
				TextView tvFloor = (TextView) ad.findViewById(R.id.textView3);
				TextView tvQuote = (TextView) ad.findViewById(R.id.textView5);
				TextView tvReply = (TextView) ad.findViewById(R.id.textView4);
				TextView tvTime = (TextView) ad.findViewById(R.id.textView6);
				TextView tvGood = (TextView) ad.findViewById(R.id.textView7);
				TextView tvBad = (TextView) ad.findViewById(R.id.textView8);
				WebView webView = (WebView) ad.findViewById(R.id.webView1);
				ImageView imGood = (ImageView) ad.findViewById(R.id.imageView3);
				ImageView imBad = (ImageView) ad.findViewById(R.id.imageView4);
				tv1 = (TextView) ad.findViewById(R.id.tv1);
				tv2 = (TextView) ad.findViewById(R.id.tv2);
				tv3 = (TextView) ad.findViewById(R.id.tv3);
				tv4 = (TextView) ad.findViewById(R.id.tv4);

				tvAuthor.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				tvQuote.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				tvReply.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				tvGood.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				tvBad.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

				detail_List_Item = new Detail_List_Item();
				detail_List_Item.tvTitle = tvTitle;
				detail_List_Item.tvAuthor = tvAuthor;
				detail_List_Item.tvFloor = tvFloor;
				detail_List_Item.tvQuote = tvQuote;
				detail_List_Item.tvReply = tvReply;
				detail_List_Item.tvGood = tvGood;
				detail_List_Item.tvBad = tvBad;
				detail_List_Item.tvTime = tvTime;
				detail_List_Item.webView = webView;
				detail_List_Item.imGood = imGood;
				detail_List_Item.imBad = imBad;
				detail_List_Item.tv1 = tv1;
				detail_List_Item.tv2 = tv2;
				detail_List_Item.tv3 = tv3;
				detail_List_Item.tv4 = tv4;
				setSetting(i);

				if (i == 0) {
					detail_List_Item.tvTitle.setVisibility(View.VISIBLE);
					detail_List_Item.tvTitle.setText(list.get(i).getTitle());

					if (list.get(i).getCurrentPage() == 1) {
						detail_List_Item.tvFloor.setText("發起人");
						detail_List_Item.tvGood
								.setText(list.get(i).getGood() + "");
						detail_List_Item.tvBad
								.setText(list.get(i).getBad() + "");
						detail_List_Item.tvGood.setVisibility(View.VISIBLE);// 赞
						detail_List_Item.tvBad.setVisibility(View.VISIBLE);// 差
						detail_List_Item.imGood.setVisibility(View.VISIBLE);
						detail_List_Item.imBad.setVisibility(View.VISIBLE);
					} else {
						detail_List_Item.tvFloor.setText("#" + (i + 1));
						detail_List_Item.tvGood.setVisibility(View.GONE);// 赞
						detail_List_Item.tvBad.setVisibility(View.GONE);// 差
						detail_List_Item.tv3.setEnabled(false);
						detail_List_Item.tv4.setEnabled(false);
						detail_List_Item.imGood.setVisibility(View.GONE);
						detail_List_Item.imBad.setVisibility(View.GONE);
					}
				} else {
					detail_List_Item.tvTitle.setVisibility(View.GONE);
					detail_List_Item.tvGood.setVisibility(View.GONE);
					detail_List_Item.tvBad.setVisibility(View.GONE);
					detail_List_Item.tv3.setEnabled(false);
					detail_List_Item.tv4.setEnabled(false);
					detail_List_Item.imGood.setVisibility(View.GONE);
					detail_List_Item.imBad.setVisibility(View.GONE);

					if (list.get(0).getCurrentPage() == 1) {
						detail_List_Item.tvFloor.setText("#" + i);
					} else {
						detail_List_Item.tvFloor.setText("#" + (i + 1));
					}
				}
				detail_List_Item.tvAuthor.setText(list.get(i).getAuthor());
				detail_List_Item.tvTime.setText(doDate(list.get(i).getTime()));

				// 處理顯示內容
				detail_List_Item.webView.getSettings().setJavaScriptEnabled(
						true);
				detail_List_Item.webView.getSettings().setLayoutAlgorithm(
						LayoutAlgorithm.SINGLE_COLUMN);
				// Only rows built in this branch turn off the WebView cache; the two ad branches
				// leave the default.
				detail_List_Item.webView.getSettings().setCacheMode(
						WebSettings.LOAD_NO_CACHE);// 不使用快取
				detail_List_Item.webView.loadDataWithBaseURL(
						null, list.get(i)
								.getStringBuilder()
								.toString(), "text/html", "utf-8", null);

				detail_List_Item.webView
						.setWebViewClient(new WebViewClient() {
							@Override
							public boolean shouldOverrideUrlLoading(
									WebView view, final String url) {

								if (url.indexOf("hkgolden.com/view.aspx?") != -1 && url.indexOf("message=") != -1) {
									String[] strs = url.split("message=");
									String msid;
									if (url.indexOf("&") != -1) {
										msid = strs[1].split("&")[0];
									} else {
										msid = strs[1];
									}
									TopicDetailActivity.page = 1;
									TopicDetailActivity.historyPage = TopicDetailActivity.page;
									TopicDetailActivity.totalPage = TopicDetailActivity.page;
									Message msg = new Message();
									msg.what = TopicDetailActivity.GET_DATA_DETAIL;
									TopicDetailActivity.message = msid;
									msg.obj = TopicDetailActivity
											.getUrl(TopicDetailActivity.page);
									((TopicDetailActivity) context).parseHandler
											.sendMessage(msg);
									((TopicDetailActivity) context).progressDialog = ProgressDialog
											.show(context,
													null, "更新中...");
								}else if(url.startsWith("http://youtu.be/")){
									boolean isYouTube = false;
									PackageManager mPackageManager = context.getPackageManager();
									List<PackageInfo> packageInfos = mPackageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
									for(int i = 0; i < packageInfos.size();i++){
										String str = packageInfos.get(i).applicationInfo.loadLabel(mPackageManager).toString();
										if(str.equals("YouTube")){
											isYouTube = true;
											break;
										}
									}
									if(isYouTube){
										YoutobeDialog yDialog = new YoutobeDialog(context, url);
										yDialog.show();
									}else{
										Intent intent = new Intent(context,
												WebActivity.class);
										intent.putExtra("buttonText", "返回帖子");
										intent.putExtra("url", url);
										context.startActivity(intent);
									}
								} else {
									Intent intent = new Intent(context,
											WebActivity.class);
									intent.putExtra("buttonText", "返回帖子");
									intent.putExtra("url", url);
									context.startActivity(intent);
								}
								return true;
							}
						});

				// 處理點擊事件
				detail_List_Item.tv1
						.setOnTouchListener(new ReplyClickListener());
				detail_List_Item.tv2
						.setOnTouchListener(new QuoteClickListener(i));
				detail_List_Item.tv3
						.setOnTouchListener(new GoodClickListener());
				detail_List_Item.tv4
						.setOnTouchListener(new BadClickListener());
				detail_List_Item.tvAuthor
						.setOnTouchListener(new BlockClickListener(i));
				postViews.put(i, ad);
			}
		}
		// Tells any attached list that positions and views have been replaced.
		notifyDataSetChanged();
	}

	/**
	 * 更新回復複製Item新集合
	 */
	public void setItemData1() {
		// Builds the position layout of setItemData over clonList without inflating any views, so
		// index n in mData1 is the copy of whatever post sits at index n in mData.
		mData1 = new ArrayList<Object>();

		if (listAd.size() > 0) {// 判斷是否根本就沒廣告
			// With 3 copies and a first ad index of 5, 3 < 5, so the copies are added alone.
			if (clonList.size() < Integer.parseInt(listAd.get(0).getIndex())) {// 判斷第一個廣告的位置是否大於有的有效廣告如果沒的話就直接加入集合
				for (int i = 0; i < clonList.size(); i++) {
					mData1.add(clonList.get(i));
				}
			} else {
				int count = 0;
				for (int i = 0; i < clonList.size() + listAd.size(); i++) {
					boolean isEqual = false;
					for (int j = 0; j < listAd.size(); j++) {
						// Uses the same bound as setItemData, so an ad index of clonList.size() is
						// still placed after the last copy.
						if (i == Integer.parseInt(listAd.get(j).getIndex())
								&& i <= clonList.size()) {// 廣告
							isEqual = true;
							mData1.add(listAd.get(j));
							count++;
						}
					}
					if (isEqual == false) {
						// Breaks once all copies are placed, matching the break in setItemData.
						if (i - count >= clonList.size()) {
							break;
						}
						mData1.add(clonList.get(i - count));
					}
				}
			}
		} else {
			for (int i = 0; i < clonList.size(); i++) {
				mData1.add(clonList.get(i));
			}
		}
		// Notifies the list even though getCount and getView read only mData.
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// Positions recorded in treeSet are ads; every other position is a post row.
		return treeSet.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getCount() {
		// Simply the size of mData, which is 0 when the page has no posts.
		return mData.size() > 0 ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns a Detail_ItemBean or an AdBean depending on the position.
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The recycled convertView is ignored: each position always gets back the one view built
		// for it in setItemData.
		int type = getItemViewType(position);
		switch (type) {
		case TYPE_ITEM:
			convertView = (LinearLayout) postViews.get(position);
			break;
		case TYPE_SEPARATOR:
			convertView = (LinearLayout) adViews.get(position);
			break;
		}
		
		// The background is reset on every call, so a view shows the night-mode colour chosen when
		// the adapter was created.
		if (power) {// 判斷如果是夜間模式就背景變為黑色
			convertView.setBackgroundColor(Color.BLACK);
		} else {
			convertView.setBackgroundColor(Color.WHITE);// 恢復成原來
		}
		return convertView;
	}

	/**
	 * 處理顯示設定
	 */
	public void setSetting(int position) {

		// Night mode only recolours time, floor and title; other text keeps its layout colours.
		if (power) {// 判斷如果是夜間模式就字元顏色為白色
			detail_List_Item.tvTime.setTextColor(Color.WHITE);// 時間
			detail_List_Item.tvFloor.setTextColor(Color.WHITE);// 樓層
			detail_List_Item.tvTitle.setTextColor(Color.WHITE);// 標題
		} else {
			detail_List_Item.tvTime.setTextColor(Color.BLACK);// 時間
			detail_List_Item.tvFloor.setTextColor(Color.BLACK);// 樓層
			detail_List_Item.tvTitle.setTextColor(Color.BLACK);// 標題
		}

		// 先處理圖片，再處理表情符號(兩者都以img標籤顯示)
		if (sp.getBoolean("image", true) == false) {// 判斷是否顯示圖片
			// Matches img tags whose first attribute is style, such as pictures; an `<img
			// src=...>` smiley does not match, so the smiley pass below handles it separately. The
			// rewrite changes the shared bean, so mData.get(position) must be a Detail_ItemBean at
			// a post position.
			String cutImage = "<img style[^\\>]+>";// img標籤 replace 正規表示法
			((Detail_ItemBean) mData.get(position))
					.setStringBuilder(new StringBuilder()
							.append(((Detail_ItemBean) mData.get(position))
									.getStringBuilder().toString()
									.replaceAll(cutImage,
											"<span style='font-size:12px;color:#aaa;'>[圖片]</span>")));

		}

		if (sp.getBoolean("face", true) == false) {// 判斷是否顯示表情符號
			// Matches img tags whose first attribute is src and replaces each one with a grey
			// placeholder.
			String cutSmile = "<img src[^\\>]+>";// smile符號標籤 replace 正規表示法
			((Detail_ItemBean) mData.get(position))
					.setStringBuilder(new StringBuilder()
							.append(((Detail_ItemBean) mData.get(position))
									.getStringBuilder().toString()
									.replaceAll(cutSmile,
											"<span style='font-size:12px;color:#aaa;'>[表情]</span>")));
		}

		// 根據設定得數值選擇Title文字大小
		if (sp.getInt("group1", 1) == 0) {
			// group1 values 0, 1 and 2 give title sizes of 17.5, 20 and 22.5 sp; any other value
			// keeps the layout's size, and a missing setting counts as 1.
			detail_List_Item.tvTitle.setTextSize(17.5f);
		} else if (sp.getInt("group1", 1) == 1) {
			detail_List_Item.tvTitle.setTextSize(20.0f);
		} else if (sp.getInt("group1", 1) == 2) {
			detail_List_Item.tvTitle.setTextSize(22.5f);
		}
		// 根據設定得數值選擇WebView文字大小
		if (sp.getInt("group2", 1) == 0) {
			// group2 sets the WebView's default font size to 20, 25 or 30 for values 0, 1 and 2; a
			// missing setting counts as 1.
			detail_List_Item.webView.getSettings().setDefaultFontSize(20);
		} else if (sp.getInt("group2", 1) == 1) {
			detail_List_Item.webView.getSettings().setDefaultFontSize(25);
		} else if (sp.getInt("group2", 1) == 2) {
			detail_List_Item.webView.getSettings().setDefaultFontSize(30);
		}
	}

	/**
	 * 處理回復出來的文字
	 */
	public String delHtmlTag(String html) {
		// The HTML must contain both "<body>" and "</body>"; otherwise str[1] does not exist and
		// the split throws, so only the body text is converted.
		String[] str = html.split("<body>");
		str = str[1].split("</body>");// str[0]:帖子內容
		// Blockquotes become [quote] markers and "<br/>" becomes a newline before tags are
		// stripped, so they survive as plain text.
		if (str[0].indexOf("<blockquote>") != -1) {
			str[0] = str[0].replaceAll("<blockquote>", "[quote]");
		}
		if (str[0].indexOf("</blockquote>") != -1) {
			str[0] = str[0].replaceAll("</blockquote>", "[/quote]");
		}
		if (str[0].indexOf("<br/>") != -1) {// 換行標籤轉成 "\n"
			str[0] = str[0].replaceAll("<br/>", "\n");
		}

		// Removes every tag not starting with "img" or "a"; closing tags begin with "/", so
		// "<b>hi</b><a href=\"u\">l</a>" becomes "hi<a href=\"u\">l".
		String htmlString = "<(?!img|a)[^>]*>";// 過濾所有標籤排除img和a
		String strHtml = str[0].replaceAll(htmlString, "");
		// Only img tags closed with "/>" match; substring(5) drops `alt="`, so `<img src="s.gif"
		// alt="[sad]" />` becomes "[sad]".
		String img = "<img (.*?)/>";// 匹配所有圖片
		String imgAlt = "(alt=\"[^\"]+)";// 匹配圖片裡的alt文字

		Pattern patternIMG = Pattern.compile(img);
		Matcher matcherIMG = patternIMG.matcher(strHtml);

		// String.replace changes every identical copy of the tag, and the matcher is rebuilt on
		// the shortened string after each pass until no img tag is left.
		while (matcherIMG.find()) {// 圖片 img
			Pattern patternIMGALT = Pattern.compile(imgAlt);
			Matcher matcherIMGALT = patternIMGALT.matcher(matcherIMG.group(1));
			while (matcherIMGALT.find()) {
				strHtml = strHtml.replace(matcherIMG.group(),
						matcherIMGALT.group(1).substring(5));
			}
			// reset().find() repeats the alt search; an img tag with no alt is simply removed.
			if (!matcherIMGALT.reset().find()) {// 沒有alt的圖片只去掉標籤
				strHtml = strHtml.replace(matcherIMG.group(), "");
			}
			patternIMG = Pattern.compile(img);
			matcherIMG = patternIMG.matcher(strHtml);
		}

		// 將超鏈結標籤換成其網址
		String a = "(<[aA].*?>)";// a標籤
		String href = "(href=\"[^\"]+)";
		Pattern patternA = Pattern.compile(a);
		Matcher matcherA = patternA.matcher(strHtml);
		while (matcherA.find()) {// 超鏈結 a
			Pattern patternHref = Pattern.compile(href);
			Matcher matcherHref = patternHref.matcher(matcherA.group(1));

			while (matcherHref.find()) {
				strHtml = strHtml.replace(matcherA.group(),
						matcherHref.group(1).substring(6));
			}
			// An anchor with no href is removed, and the loop again restarts on the changed
			// string.
			if (!matcherHref.reset().find()) {// 沒有href的超鏈結只去掉標籤
				strHtml = strHtml.replace(matcherA.group(), "");
			}
			patternA = Pattern.compile(a);
			matcherA = patternA.matcher(strHtml);
		}
		return strHtml;
	}

	/**
	 * 複製list集合
	 */
	public void clon() {
		// Copies each post with a Java serialization round trip, so Detail_ItemBean must be
		// serializable.
		ObjectOutputStream oo;
		ObjectInputStream oi;
		clonList = new ArrayList<Detail_ItemBean>();
		for (int i = 0; i < list.size(); i++) {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			try {
				// If writing fails the buffer stays empty, reading it then throws, and that post
				// is left out, so clonList can end up shorter than list.
				oo = new ObjectOutputStream(bo);
				oo.writeObject(list.get(i));
			} catch (Exception e) {
				e.printStackTrace();
			}

			ByteArrayInputStream bi = new ByteArrayInputStream(
					bo.toByteArray());
			try {
				oi = new ObjectInputStream(bi);
				clonList.add((Detail_ItemBean) oi.readObject());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// mData1 is rebuilt from the fresh copies right away.
		setItemData1();
	}

	/**
	 * 類型解析
	 */
	public String doDate(String date) {
		// Takes the text between the first "(" and the last ")" as epoch milliseconds:
		// "x(123456)y" yields 123456. A missing ")" makes substring throw, and non-digit text
		// makes Long.valueOf throw.
		int startPos = date.indexOf("(") + 1;// 开始符号从0开始
		int endPos = date.lastIndexOf(")") - 1;
		// 利用Date(long date)创建一个Date对象
		Date mydate = new Date(
				Long.valueOf(date.substring(startPos, endPos + 1)));
		// 输出格式"yyyy-MM-ddTHH:mm:ss"
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Formats in the device's default time zone and then swaps the space for "T".
		return formatter.format(mydate).replace(" ", "T");
	}

	/**
	 * flag 0 selects the good-rating endpoint and any other value the bad-rating one; the result
	 * goes out as the handler message's obj.
	 */
	public StringBuilder getUrl(int flag) {
		StringBuilder url = null;
		if (flag == 0) {
			url = new StringBuilder(
					"http://apps.hkgolden.com/android_api/v_1_0/Rating/RatingGood.aspx");
		} else {
			url = new StringBuilder(
					"http://apps.hkgolden.com/android_api/v_1_0/Rating/RatingBad.aspx");
		}

		SharedPreferences sp = context.getSharedPreferences("LoginInfo",
				Context.MODE_PRIVATE);
		// Stored credentials from the LoginInfo preferences are URI-encoded and sent as query
		// parameters together with messageid and returntype=json.
		String username = Uri.encode(sp.getString("loginName", null));
		String pass = Uri.encode(sp.getString("loginPassword", null));
		url.append("?");
		url.append("messageid=").append(messageid);
		url.append("&");
		url.append("username=").append(username);
		url.append("&");
		url.append("pass=").append(pass);
		url.append("&");
		url.append("returntype=").append("json");
		// 日誌中隱藏密碼
		Debug.out("评价 url詳細信息",
				url.toString().replace("pass=" + pass, "pass=***"));
		return url;
	}

	/**
	 * 回覆主題事件
	 */
	private class ReplyClickListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Only ACTION_UP acts, but true is returned for every event, so the touch never
			// reaches the view's own click handling.
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP: // 將事件收回來
				Intent intent = new Intent(context, ThemeActivity.class);
				// The "tt" extra tells ThemeActivity whether it is replying to the thread or
				// quoting a post.
				intent.putExtra("tt", "回覆主題"); // 確認調用那個 text
				List_ItemBean list_ItemBean = new List_ItemBean();// listActivity row Item 集合模型
				// Title and id come from TopicDetailActivity's static fields; Long.parseLong
				// throws if the stored message id is not numeric.
				list_ItemBean.setMessage_Title(TopicDetailActivity.title);// 傳輸主貼
																			// 標題
				list_ItemBean.setMessage_ID(Long
						.parseLong(TopicDetailActivity.message));// 傳輸主貼 messageId
																	// long 去用
				intent.putExtra("TopicBean", list_ItemBean);
				// When the station button shows the bookmark label, the topic extra is looked up
				// in mySQLite4 by message id; otherwise the button text is sent.
				if (TopicDetailActivity.btnStation.getText().toString()
						.equals("書簽")) {// 處理如果是離線模式就從新傳入主題
					intent.putExtra("topic", TopicDetailActivity.mySQLite4
							.selectAll(String.valueOf(TopicDetailActivity.message)));
				} else {
					intent.putExtra("topic",
							TopicDetailActivity.btnStation.getText().toString());// 主題分類
				}
				context.startActivity(intent);
				break;
			}
			return true;
		}
	}

	/**
	 * 引用回覆事件
	 */
	private class QuoteClickListener implements OnTouchListener {
		/**
		 * Adapter position used to index mData1, so the quoted content comes from the copy made
		 * before images or smileys were hidden, converted by delHtmlTag.
		 */
		private int position;// 引用回復位置

		public QuoteClickListener(int position) {
			this.position = position;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP: // 將事件收回來
				Intent intent = new Intent(context, ThemeActivity.class);
				// Same extras as the reply listener, plus "content" holding the quoted post as
				// plain text.
				intent.putExtra("tt", "引用"); // 確認調用那個 text
				List_ItemBean list_ItemBean = new List_ItemBean();// listActivity row Item 集合模型
				list_ItemBean.setMessage_Title(TopicDetailActivity.title);// 傳輸主貼
																			// 標題
				list_ItemBean.setMessage_ID(Long
						.parseLong(TopicDetailActivity.message));// 傳輸主貼 messageId
																	// long 去用
				intent.putExtra("TopicBean", list_ItemBean);
				if (TopicDetailActivity.btnStation.getText().toString()
						.equals("書簽")) {// 處理如果是離線模式就從新傳入主題
					intent.putExtra("topic", TopicDetailActivity.mySQLite4
							.selectAll(String.valueOf(TopicDetailActivity.message)));
				} else {
					intent.putExtra("topic",
							TopicDetailActivity.btnStation.getText().toString());// 主題分類
				}

				// 帶入引用內容
				intent.putExtra("content", delHtmlTag(((Detail_ItemBean) mData1.get(position))
						.getStringBuilder().toString()));
				context.startActivity(intent);
				break;
			}
			return true;
		}
	}

	/**
	 * 差評事件
	 */
	private class BadClickListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:// 將事件收回來

				SharedPreferences sp = context.getSharedPreferences(
						"LoginInfo", Context.MODE_PRIVATE);

				// A missing loginNick sends the user to LoginActivity instead of rating.
				if (sp.getString("loginNick", null) == null) {
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				} else {
					Message msg = new Message();
					msg.what = TopicDetailActivity.BAD_RATE;
					// getUrl(1) builds the bad-rating URL; the handler does the request, and the
					// progress dialog is stored in the activity's progressDialog field.
					msg.obj = getUrl(1);
					((TopicDetailActivity) context).parseHandler.sendMessage(msg);
					((TopicDetailActivity) context).progressDialog = ProgressDialog
							.show(context, null, "差評中...");
				}

				break;
			}
			return true;
		}
	}

	/**
	 * 屏蔽
	 */
	private class BlockClickListener implements OnTouchListener {
		/**
		 * Adapter position into mData1; the dialog receives that copied post.
		 */
		private int position;

		public BlockClickListener(int position) {
			this.position = position;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_UP: // 將事件收回來
				// BlockDialog gets the copied bean and the activity's parseXmlHandler.
				BlockDialog blockDialog = new BlockDialog(context,
						(Detail_ItemBean) mData1.get(position),
						((TopicDetailActivity) context).parseXmlHandler);
				blockDialog.show();
				break;
			}
			return true;
		}
	}

	/**
	 * 好評事件
	 */
	private class GoodClickListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:// 將事件收回來

				SharedPreferences sp = context.getSharedPreferences(
						"LoginInfo", Context.MODE_PRIVATE);
				// Mirrors the bad rating: no loginNick opens LoginActivity; otherwise GOOD_RATE is
				// sent with the URL from getUrl(0).
				if (sp.getString("loginNick", null) == null) {
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				} else {
					Message msg = new Message();
					msg.what = TopicDetailActivity.GOOD_RATE;
					msg.obj = getUrl(0);
					((TopicDetailActivity) context).parseHandler.sendMessage(msg);
					((TopicDetailActivity) context).progressDialog = ProgressDialog
							.show(context, null, "好評中...");
				}

				break;
			}
			return true;
		}
	}
}
