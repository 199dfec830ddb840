/*
 * Shows the user's bookmarks as one list that merges entries stored locally through MySQLite5 with
 * network bookmarks fetched for the logged-in account. init wires the buttons, opens the database,
 * starts the ParseJson worker and waits until it exposes its handler. Requests go out through
 * doSend to that handler, and results come back as messages to mainHandler. The handler and the
 * button listeners rebuild mData through setmData and then replace the list adapter, so item
 * clicks index the same rows the adapter was built from. Login state is read from the "LoginInfo"
 * preferences each time, and the shared HomeActivity.isBook flag triggers a reload on resume.
 */
package com.melronia.hkgolden;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.melronia.adapter.MyBookAdapter;
import com.melronia.bean.LinkListBean;
import com.melronia.bean.List_ItemBean;
import com.melronia.db.MySQLite5;
import com.melronia.parse.ParseJson;
import com.melronia.util.VersionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookActivity extends Activity implements OnItemClickListener {
	private AlertDialog.Builder builder;
	private Button btnEdit;
	private Button btnFlush;
	private ListView listView;
	/**
	 * Passed into every new MyBookAdapter; the edit button flips it, and every reload sets it back
	 * to true, which is why those paths also reset the button label.
	 */
	private boolean isEdit = true;
	/**
	 * Network bookmark groups taken from parseJson after a successful fetch; setmData reads keys 0
	 * up to size-1, treating each key as one group.
	 */
	private HashMap<Integer, List<LinkListBean>> listLinks = new HashMap<Integer, List<LinkListBean>>();
	/**
	 * Only its size is read here: after a fetch it decides whether the list is built straight away
	 * or only when local entries exist.
	 */
	private HashMap<Integer, List<LinkListBean>> listLinks1 = new HashMap<Integer, List<LinkListBean>>();
	public ProgressDialog progressDialog;
	/**
	 * Opened in init and closed in onDestroy; selectAll supplies the local entries that setmData
	 * places ahead of the network ones.
	 */
	public static MySQLite5 mySQLite5;
	private ParseJson parseJson;
	/**
	 * Handler of the parser thread; it is null until that thread has created it, which is why init
	 * loops on getParseHandler.
	 */
	public Handler parseHandler;
	public static final int GET_LINK_LIST = 800;
	public static final int REMOVE_LINK = 850;
	/**
	 * Counts presses on the empty-content dialog in onResume, so only the first press opens
	 * LoginActivity.
	 */
	private int isFirst = 0;
	private GoogleAnalyticsTracker tracker;

	/**
	 * Every branch runs inside try/finally, so the progress dialog is dismissed after any reply,
	 * even when a branch throws.
	 */
	public Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == ParseJson.GET_OK_LINKLIST) {
					// obj carries a success flag compared as text; only "true" replaces both maps
					// with the parser's results.
					if (msg.obj.toString().equals("true")) {
						listLinks = parseJson.getListLinks();
						listLinks1 = parseJson.getListLinks1();
						// Falls back in order: network groups present, then local entries only,
						// then an empty dialog with the buttons and list disabled.
						if (listLinks1.size() > 0) {
							setmData();
							isEdit = true;
							listView.setAdapter(new MyBookAdapter(BookActivity.this, listLinks, isEdit, mySQLite5
									.selectAll()));
						} else {
							if (mySQLite5.selectAll().size() > 0) {
								isEdit = true;
								setmData();
								listView.setAdapter(new MyBookAdapter(BookActivity.this, listLinks, isEdit, mySQLite5
										.selectAll()));
							} else {
								builder = new AlertDialog.Builder(BookActivity.this);
								builder.setTitle("內容為空");
								builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										listView.setFocusable(true);
										listView.requestFocus();
									}
								});
								builder.create().show();
								btnEdit.setEnabled(false);
								btnFlush.setEnabled(false);
								listView.setEnabled(false);
								// An adapter built with no arguments, leaving the list blank while
								// it is disabled.
								listView.setAdapter(new MyBookAdapter());
							}
						}
					} else {
						builder = new AlertDialog.Builder(BookActivity.this.getParent());
						builder.setTitle("网络書簽返回失敗：");
						builder.setMessage(parseJson.error_msg);
						builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						builder.create().show();
						// After the server's error message is shown, any local entries are still
						// listed, together with listLinks as they stood before this reply.
						if (mySQLite5.selectAll().size() > 0) {
							isEdit = true;
							setmData();
							listView.setAdapter(new MyBookAdapter(BookActivity.this, listLinks, isEdit, mySQLite5
									.selectAll()));
						} else {
							builder = new AlertDialog.Builder(BookActivity.this);
							builder.setTitle("內容為空");
							builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									listView.setFocusable(true);
									listView.requestFocus();
								}
							});
							builder.create().show();
							btnEdit.setEnabled(false);
							btnFlush.setEnabled(false);
							listView.setEnabled(false);
							listView.setAdapter(new MyBookAdapter());
						}
					}
					btnEdit.setText("編輯");
				} else if (msg.what == ParseJson.GET_FAIL_LINKLIST) {
					System.out.println("获取数据失敗");
					builder = new AlertDialog.Builder(BookActivity.this.getParent());
					// arg2 selects the error text; any other value shows a dialog with only the OK
					// button.
					if (msg.arg2 == 0) {
						builder.setTitle("錯誤代號：06-1505");
						builder.setMessage("數據返回失敗");
					} else if (msg.arg2 == 1) {
						builder.setTitle("錯誤代號：06-1403");
						builder.setMessage("數據錯誤");
					}
					builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					builder.create().show();
					if (mySQLite5.selectAll().size() > 0) {
						isEdit = true;
						setmData();
						listView.setAdapter(new MyBookAdapter(BookActivity.this, listLinks, isEdit, mySQLite5
								.selectAll()));
					} else {
						builder = new AlertDialog.Builder(BookActivity.this);
						builder.setTitle("內容為空");
						builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								listView.setFocusable(true);
								listView.requestFocus();
							}
						});
						builder.create().show();
						btnEdit.setEnabled(false);
						btnFlush.setEnabled(false);
						listView.setEnabled(false);
						listView.setAdapter(new MyBookAdapter());
					}
					btnEdit.setText("編輯");
				} else if (msg.what == ParseJson.REMOVE_OK_LINK) {
					// A successful removal requests the whole list again, so the display refreshes
					// through the GET_OK_LINKLIST branch.
					if (msg.obj.toString().equals("true")) {
						StringBuilder url = getBookLinkListUrl();
						doSend(url, GET_LINK_LIST);
					} else {
						builder = new AlertDialog.Builder(BookActivity.this.getParent());
						builder.setTitle("刪除書簽內容失敗，原因如下：");
						builder.setMessage(parseJson.error_msg);
						builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
						builder.create().show();
					}
				} else if (msg.what == ParseJson.REMOVE_FAIL_LINK) {
					builder = new AlertDialog.Builder(BookActivity.this);
					if (msg.arg2 == 0) {
						builder.setTitle("錯誤代號：06-2505");
						builder.setMessage("網絡不穩定，請求服務器數據失敗");
					} else if (msg.arg2 == 1) {
						builder.setTitle("錯誤代號：06-2403");
						builder.setMessage("刪除書簽內容失敗");
					}
					builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					builder.create().show();
				} else if (msg.what == MyBookAdapter.REMOVE_LOCAL_LINK) {
					// The list counts as empty only when both the local store and the network
					// groups from the last fetch are empty.
					if (mySQLite5.selectAll().size() <= 0 && listLinks1.size() <= 0) {
						builder = new AlertDialog.Builder(BookActivity.this);
						builder.setTitle("內容為空");
						builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								listView.setFocusable(true);
								listView.requestFocus();
							}
						});
						builder.create().show();
						btnEdit.setEnabled(false);
						btnFlush.setEnabled(false);
						listView.setEnabled(false);
						listView.setAdapter(new MyBookAdapter());
					} else {
						isEdit = true;
						setmData();
						listView.setAdapter(new MyBookAdapter(BookActivity.this, listLinks, isEdit, mySQLite5
								.selectAll()));
					}
					btnEdit.setText("編輯");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.book1);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logged out: the network maps are dropped and only local entries are shown. Logged in: a
		// fetch is made only when HomeActivity.isBook asks for one.
		SharedPreferences sp = getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
		String loginName = sp.getString("loginNick", null);
		if (loginName == null) {
			// isBook is cleared as soon as it is acted on, so each raised flag causes one reload.
			if (HomeActivity.isBook) {
				HomeActivity.isBook = false;
				isEdit = true;
				setmData();
				listLinks = new HashMap<Integer, List<LinkListBean>>();
				listLinks1 = new HashMap<Integer, List<LinkListBean>>();
				listView.setAdapter(new MyBookAdapter(BookActivity.this, listLinks, isEdit, mySQLite5.selectAll()));
			} else {
				if (mySQLite5.selectAll().size() <= 0) {
					builder = new AlertDialog.Builder(this);
					builder.setTitle("內容為空，登入查看網絡書簽");
					builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (isFirst == 0) {
								Intent intent = new Intent(BookActivity.this, LoginActivity.class);
								startActivity(intent);
							}
							dialog.dismiss();
							listView.setFocusable(true);
							listView.requestFocus();
							isFirst++;
						}
					});
					builder.create().show();
				} else {
					listLinks = new HashMap<Integer, List<LinkListBean>>();
					listLinks1 = new HashMap<Integer, List<LinkListBean>>();
					listView.setAdapter(new MyBookAdapter(BookActivity.this, listLinks, isEdit, mySQLite5.selectAll()));
				}
			}
		} else {
			if (HomeActivity.isBook) {
				StringBuilder url = getBookLinkListUrl();
				doSend(url, GET_LINK_LIST);
				// Any earlier spinner is closed first so that only one is showing; mainHandler's
				// finally closes this one when the reply arrives.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				progressDialog = ProgressDialog.show(BookActivity.this, null, "請稍候...");
				HomeActivity.isBook = false;
			}
		}
	}

	public void init() {
		try {
			// Records a page view with the app version as custom variable 1 and dispatches it at
			// once.
			tracker = GoogleAnalyticsTracker.getInstance();
			tracker.setCustomVar(1, "version", VersionUtils.getVersion(this));
			tracker.trackPageView("/BookActivity");
			tracker.dispatch();
		} catch (Exception e) {
			// analytics failures are ignored
		}
		btnEdit = (Button) findViewById(R.id.button1);
		btnEdit.setEnabled(true);
		btnEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Toggling rebuilds mData and the adapter so the rows redraw with the new flag;
				// the label tracks which mode is on.
				isEdit = !isEdit;
				if (isEdit) {
					btnEdit.setText("編輯");
				} else {
					btnEdit.setText("取消");
				}
				setmData();
				listView.setAdapter(new MyBookAdapter(BookActivity.this, listLinks, isEdit, mySQLite5.selectAll()));
			}
		});
		btnFlush = (Button) findViewById(R.id.button2);
		btnFlush.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logged-out users are sent to LoginActivity instead of fetching; otherwise the
				// list is fetched again behind a spinner.
				SharedPreferences sp = getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
				String loginName = sp.getString("loginNick", null);
				if (loginName == null) {
					Intent intent = new Intent(BookActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {
					StringBuilder url = getBookLinkListUrl();
					doSend(url, GET_LINK_LIST);
					progressDialog = ProgressDialog.show(BookActivity.this, null, "請稍候...");
				}
			}
		});
		btnEdit.setTextColor(Color.BLACK);
		btnFlush.setTextColor(Color.BLACK);
		listView = (ListView) findViewById(R.id.listView1);
		listView.setOnItemClickListener(this);
		mySQLite5 = new MySQLite5(this);
		mySQLite5.openDB();
		parseJson = new ParseJson(mainHandler);
		parseJson.start();
		// wait until the parser thread has created its handler
		do {
			parseHandler = parseJson.getParseHandler();
		} while (parseHandler == null);
		// Initial load: logged out shows only local entries, or disables the screen if there are
		// none; logged in starts a network fetch.
		SharedPreferences sp = getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
		String loginName = sp.getString("loginNick", null);
		if (loginName == null) {
			if (mySQLite5.selectAll().size() > 0) {
				isEdit = true;
				setmData();
				listView.setAdapter(new MyBookAdapter(BookActivity.this, listLinks, isEdit, mySQLite5.selectAll()));
			} else {
				btnEdit.setEnabled(false);
				btnFlush.setEnabled(false);
				listView.setEnabled(false);
				listView.setAdapter(new MyBookAdapter());
			}
		} else {
			StringBuilder url = getBookLinkListUrl();
			doSend(url, GET_LINK_LIST);
			progressDialog = ProgressDialog.show(BookActivity.this, null, "請稍候...");
		}
	}

	/**
	 * Builds a GET query from the stored credentials, Uri-encoded, plus sensormode Y or N from the
	 * "Setting" preferences; with sensor on it ends "&sensormode=Y&returntype=json".
	 */
	public StringBuilder getBookLinkListUrl() {
		StringBuilder url = new StringBuilder("http://apps.forum.example/android_api/v_1_0/Bookmark/GetBookmarks.aspx");
		SharedPreferences sp = getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
		String username = Uri.encode(sp.getString("loginName", null));
		String pass = Uri.encode(sp.getString("loginPassword", null));
		SharedPreferences sp1 = getSharedPreferences("Setting", Context.MODE_PRIVATE);
		boolean sensor = sp1.getBoolean("sensor", false);
		String sensormode = null;
		if (sensor) {
			sensormode = "Y";
		} else {
			sensormode = "N";
		}
		// Prints the base address only, before the query string is appended.
		System.out.println("url--" + url.toString());
		url.append("?").append("username=").append(username);
		url.append("&").append("pass=").append(pass);
		url.append("&").append("sensormode=").append(sensormode);
		url.append("&").append("returntype=").append("json");
		return url;
	}

	/**
	 * The StringBuilder itself travels as obj to the parser thread; parseHandler must already be
	 * set, which init's loop makes sure of before any call.
	 */
	public void doSend(StringBuilder url, int what) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = url;
		parseHandler.sendMessage(msg);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Intent intent = new Intent(this, TopicDetailActivity.class);
		List_ItemBean list_ItemBean = new List_ItemBean();
		// position indexes mData, and every element, local or network, is cast to LinkListBean to
		// read its message id and description.
		list_ItemBean.setMessage_ID(((LinkListBean) mData.get(position)).getMessageId());
		list_ItemBean.setMessage_Title(((LinkListBean) mData.get(position)).getB_desc());
		System.out.println("duix" + list_ItemBean.toString());
		intent.putExtra("list_item", list_ItemBean);
		intent.putExtra("stationName", "書簽");
		startActivity(intent);
	}

	/**
	 * Flat row list built by setmData: local entries first, then network items.
	 */
	private ArrayList<Object> mData;

	/**
	 * Re-enables the controls, then flattens the data. Example: 2 local rows and listLinks {0:[a],
	 * 1:[b,c]} give i from 0 to 3; i=0,1 add the local rows, i=2 reads key 0 and adds a, i=3 reads
	 * key 1 and adds b and c, so mData is [l0, l1, a, b, c].
	 */
	public void setmData() {
		btnEdit.setEnabled(true);
		btnFlush.setEnabled(true);
		listView.setEnabled(true);
		mData = new ArrayList<Object>();
		for (int i = 0; i < listLinks.size() + mySQLite5.selectAll().size(); i++) {
			if (i < mySQLite5.selectAll().size()) {
				mData.add(mySQLite5.selectAll().get(i));
			} else {
				// A group whose first item has a null description is skipped whole; both branches
				// below add every item of a group that is kept.
				if (listLinks.get(i - mySQLite5.selectAll().size()).get(0).getB_desc() != null) {
					if (listLinks.get(i - mySQLite5.selectAll().size()).size() == 1) {
						mData.add(listLinks.get(i - mySQLite5.selectAll().size()).get(0));
					} else {
						for (int j = 0; j < listLinks.get(i - mySQLite5.selectAll().size()).size(); j++) {
							mData.add(listLinks.get(i - mySQLite5.selectAll().size()).get(j));
						}
					}
				}
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the parser thread's looper, closes any open spinner, then closes the database
		// opened in init.
		parseHandler.getLooper().quit();// 結束解析線程
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		mySQLite5.closeDB();
	}
}
