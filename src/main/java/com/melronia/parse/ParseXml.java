/*
 * Runs a background thread with its own Looper and Handler, which takes request messages from
 * several screens, fetches a response string through MyUtil.getRequest and parses it as XML with a
 * pull parser. Each request type pairs one goTOGetXML overload with one parse method, and the
 * outcome goes to the handler given at construction. Short answers travel in the reply's obj,
 * while lists are left in hotList, listPMDetail, listAd and listAd1 for the receiver to read
 * through the getters. FAIL codes carry arg2 0 when the fetch returned null and 1 when parsing
 * threw; the ad path sends no reply.
 */
package com.melronia.parse;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Xml;

import com.melronia.bean.AdBean;
import com.melronia.bean.PMDetailBean;
import com.melronia.hkgolden.BlockDialog;
import com.melronia.hkgolden.HomeActivity;
import com.melronia.hkgolden.PersonDetailActivity;
import com.melronia.hkgolden.SearchActivity;
import com.melronia.hkgolden.SendPMActivity;
import com.melronia.util.MyUtil;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.xmlpull.v1.XmlPullParser;

public class ParseXml extends Thread {

	// send_pmsg
	public static final int SEND_OK_PM = 1010;
	public static final int SEND_FAIL_PM = 1020;

	// hot search
	public static final int HOT_OK_SEARCH = 1110;
	public static final int HOT_FAIL_SEARCH = 1120;

	/**
	 * Replaced by a new list each time a hot search response is parsed, so a reader after
	 * HOT_OK_SEARCH sees only the latest result.
	 */
	private List<String> hotList;

	// get pm detail
	public static final int GET_OK_PMDETAIL = 1310;
	public static final int GET_FAIL_PMDETAIL = 1320;

	// block
	public static final int BLOCK_OK = 60;
	public static final int BLOCK_FAIL = 65;

	// unblock
	public static final int UNBLOCK_OK = 70;
	public static final int UNBLOCK_FAIL = 75;


	// main
	private Handler mainHandler;
	/**
	 * Assigned inside run on this thread, so getParseHandler returns null until the thread has
	 * started and reached that assignment.
	 */
	private Handler parseXmlHandler;
	private Message msg1;

	/**
	 * Holds the last fetched response; every case clears it after parsing.
	 */
	private String result = null;

	/**
	 * Set only when a response contains an error_msg element and never cleared, so it can still
	 * hold text from an earlier request.
	 */
	public String error_msg = null;

	private List<AdBean> listAd = null;
	private List<AdBean> listAd1 = null;

	private List<PMDetailBean> listPMDetail;
	/**
	 * Copied into each message bean created after the currentUserID element, so that element must
	 * come earlier in the document to take effect.
	 */
	private long currentUserID;

	public ParseXml() {

	}

	/**
	 * Every reply except the ad path is posted here.
	 */
	public ParseXml(Handler mainHandler) {
		this.mainHandler = mainHandler;
	}

	public Handler getParseHandler() {
		return parseXmlHandler;
	}

	public List<String> getHotList() {
		return hotList;
	}

	public List<AdBean> getListAd() {
		return listAd;
	}

	/**
	 * Gives an empty list; parseAd also makes a fresh list when it starts parsing with flag 0.
	 */
	public void setListAd() {
		this.listAd = new ArrayList<AdBean>();
	}

	public List<AdBean> getListAd1() {
		return listAd1;
	}

	public void setListAd1() {
		this.listAd1 = new ArrayList<AdBean>();
	}

	public List<PMDetailBean> getListPMDetail() {
		return listPMDetail;
	}

	/**
	 * Looper.prepare must come before the Handler is built so the handler binds to this thread's
	 * queue; Looper.loop then blocks and dispatches messages here until the looper quits.
	 */
	public void run() {
		super.run();
		Looper.prepare();
		this.parseXmlHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SendPMActivity.POST_PM: {
					// POST_PM is the only case whose obj is a parameter list rather than a URL; it
					// is fetched with method 1.
					List<NameValuePair> params = (List<NameValuePair>) msg.obj;
					result = goTOGetXML(SEND_FAIL_PM, 1, params);
					if (null != result) {
						parseSendPM(result);
					}
					result = null;
					break;
				}

				case SearchActivity.HOT_SEARCH: {
					// The other cases treat obj as the URL text through toString.
					result = goTOGetXML(HOT_FAIL_SEARCH, msg.obj.toString());
					if (null != result) {
						parseHotSearch(result);
					}
					result = null;
					break;
				}

				case PersonDetailActivity.GET_PM_DETAIL: {
					result = goTOGetXML(GET_FAIL_PMDETAIL, msg.obj.toString());
					if (null != result) {
						parseGetPMDetail(result);
					}
					result = null;
					break;
				}

				case BlockDialog.BLOCK: {
					result = goTOGetXML(BLOCK_FAIL, msg.obj.toString());
					if (null != result) {
						parseBlock(result);
					}
					result = null;
					break;
				}

				case BlockDialog.UNBLOCK: {
					result = goTOGetXML(UNBLOCK_FAIL, msg.obj.toString());
					if (null != result) {
						parseUnBlock(result);
					}
					result = null;
					break;
				}

				// Ad requests (AD fills listAd, AD1 fills listAd1) use the overload that never
				// notifies mainHandler, so a null response is silent.
				case HomeActivity.AD: {
					result = goTOGetXML(msg.obj.toString());
					if (null != result) {
						parseAd(result, 0);
					}
					result = null;
					break;
				}

				case HomeActivity.AD1: {
					result = goTOGetXML(msg.obj.toString());
					if (null != result) {
						parseAd(result, 1);
					}
					result = null;
					break;
				}
				default:
					break;
				}
			}
		};
		Looper.loop();
	}

	public void parseSendPM(String result) {

		try {
			XmlPullParser pullParser = Xml.newPullParser();

			String s = null;

			pullParser.setInput(new ByteArrayInputStream(
					result.getBytes("utf-8")), "utf-8");
			int eventType = pullParser.getEventType();
			// Every event is visited, but only start tags are acted on.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// Only one element is read per event, and nextText moves the parser to that
					// element's end tag.
					if ("success".equals(pullParser.getName())) {
						s = pullParser.nextText();
					} else if ("error_msg".equals(pullParser.getName())) {
						this.error_msg = pullParser.nextText();
					}
					break;
				}
				eventType = pullParser.next();
			}

			// Reached whenever parsing completes, so obj is null if the response had no success
			// element.
			msg1 = new Message();
			msg1.what = SEND_OK_PM;
			msg1.obj = s;
			mainHandler.sendMessage(msg1);
		} catch (Exception e) {
			e.printStackTrace();

			msg1 = new Message();
			msg1.what = SEND_FAIL_PM;
			// arg2 1 separates a parse failure from a null response, which goTOGetXML reports with
			// arg2 0.
			msg1.arg2 = 1;
			mainHandler.sendMessage(msg1);
		}

	}

	public void parseHotSearch(String result) {

		try {
			XmlPullParser pullParser = Xml.newPullParser();

			String s = null;

			pullParser.setInput(new ByteArrayInputStream(
					result.getBytes("utf-8")), "utf-8");
			int eventType = pullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// getEventType starts at START_DOCUMENT, so this runs once per call; a
					// response with no string elements leaves an empty list.
					this.hotList = new ArrayList<String>();
					break;
				case XmlPullParser.START_TAG:
					if ("string".equals(pullParser.getName())) {
						// Each string element's text becomes one entry, in document order.
						hotList.add(pullParser.nextText());
					}
					break;
				}
				eventType = pullParser.next();
			}

			msg1 = new Message();
			msg1.what = HOT_OK_SEARCH;
			msg1.obj = s;
			mainHandler.sendMessage(msg1);
		} catch (Exception e) {
			e.printStackTrace();

			msg1 = new Message();
			msg1.what = HOT_FAIL_SEARCH;
			msg1.arg2 = 1;
			mainHandler.sendMessage(msg1);
		}

	}

	public void parseGetPMDetail(String result) {

		String messagebody = null;
		String s = null;
		PMDetailBean pmDetailBean = null;

		try {
			XmlPullParser pullParser = Xml.newPullParser();

			pullParser.setInput(new ByteArrayInputStream(
					result.getBytes("utf-8")), "utf-8");
			int eventType = pullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// Rebuilt per call, so messages from a previous conversation are dropped.
					this.listPMDetail = new ArrayList<PMDetailBean>();
					break;
				case XmlPullParser.START_TAG:
					if ("success".equals(pullParser.getName())) {
						s = pullParser.nextText();
					}
					if ("error_msg".equals(pullParser.getName())) {
						this.error_msg = pullParser.nextText();
					}
					if ("currentUserID".equals(pullParser.getName())) {
						this.currentUserID = Long
								.parseLong(pullParser.nextText());
					}
					// Starts a bean for one message; the following from_userid, messagedate and
					// messagebody elements fill it, so one iuser_pmessages holding user 5 and body
					// "hi" yields a bean with from_userid 5 and body "hi".
					if ("iuser_pmessages".equals(pullParser.getName())) {
						messagebody = null;
						pmDetailBean = new PMDetailBean();
						pmDetailBean.setCurrentUserID(this.currentUserID);
					}
					if ("from_userid".equals(pullParser.getName())) {
						// from_userid text must parse as a long, otherwise the exception sends
						// GET_FAIL_PMDETAIL with arg2 1.
						pmDetailBean.setFrom_userid(Long.parseLong(pullParser
								.nextText()));
					}
					if ("messagedate".equals(pullParser.getName())) {
						pmDetailBean.setMessagedate(pullParser.nextText());
					}
					if ("messagebody".equals(pullParser.getName())) {
						messagebody = pullParser.nextText();
						pmDetailBean.setMessagebody(messagebody);
					}
					break;
				case XmlPullParser.END_TAG:
					if ("iuser_pmessages".equals(pullParser.getName())) {
						// messagebody is reset per message. Entries without one, or whose body is
						// blank after trim, such as " ", are dropped.
						if (messagebody != null && messagebody.trim().length() > 0) {
							listPMDetail.add(pmDetailBean);
						}
						// Cleared so the bean is not filled again once its element has closed.
						pmDetailBean = null;
					}
					break;
				}
				eventType = pullParser.next();
			}

			msg1 = new Message();
			msg1.what = GET_OK_PMDETAIL;
			msg1.obj = s;
			mainHandler.sendMessage(msg1);
		} catch (Exception e) {
			e.printStackTrace();

			msg1 = new Message();
			msg1.what = GET_FAIL_PMDETAIL;
			msg1.arg2 = 1;
			mainHandler.sendMessage(msg1);
		}

	}

	public void parseBlock(String result) {

		try {
			XmlPullParser pullParser = Xml.newPullParser();

			String s = null;

			pullParser.setInput(new ByteArrayInputStream(
					result.getBytes("utf-8")), "utf-8");
			int eventType = pullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("success".equals(pullParser.getName())) {
						s = pullParser.nextText();
					} else if ("error_msg".equals(pullParser.getName())) {
						this.error_msg = pullParser.nextText();
					}
					break;
				}
				eventType = pullParser.next();
			}

			msg1 = new Message();
			msg1.what = BLOCK_OK;
			msg1.obj = s;
			mainHandler.sendMessage(msg1);
		} catch (Exception e) {
			e.printStackTrace();

			msg1 = new Message();
			msg1.what = BLOCK_FAIL;
			msg1.arg2 = 1;
			mainHandler.sendMessage(msg1);
		}

	}

	public void parseUnBlock(String result) {

		try {
			XmlPullParser pullParser = Xml.newPullParser();

			String s = null;

			pullParser.setInput(new ByteArrayInputStream(
					result.getBytes("utf-8")), "utf-8");
			int eventType = pullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("success".equals(pullParser.getName())) {
						s = pullParser.nextText();
					} else if ("error_msg".equals(pullParser.getName())) {
						this.error_msg = pullParser.nextText();
					}
					break;
				}
				eventType = pullParser.next();
			}

			msg1 = new Message();
			msg1.what = UNBLOCK_OK;
			msg1.obj = s;
			mainHandler.sendMessage(msg1);
		} catch (Exception e) {
			e.printStackTrace();

			msg1 = new Message();
			msg1.what = UNBLOCK_FAIL;
			msg1.arg2 = 1;
			mainHandler.sendMessage(msg1);
		}

	}

	/**
	 * flag 0 fills listAd and flag 1 fills listAd1; any other flag parses the response but stores
	 * nothing. Errors are only printed, so a response that fails halfway leaves the ads read
	 * before the failure in the list.
	 */
	public void parseAd(String result, int flag) {

		try {
			XmlPullParser pullParser = Xml.newPullParser();

			pullParser.setInput(new ByteArrayInputStream(
					result.getBytes("utf-8")), "utf-8");
			int eventType = pullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					if (flag == 0) {
						this.listAd = new ArrayList<AdBean>();
					} else if (flag == 1) {
						this.listAd1 = new ArrayList<AdBean>();
					}
					break;
				case XmlPullParser.START_TAG:
					if ("ad".equals(pullParser.getName())) {
						AdBean adBean = new AdBean();
						// Attributes are matched by name, in any order, and unknown ones are
						// ignored; an ad element with only adurl and height gives a bean with just
						// those two set.
						int count = pullParser.getAttributeCount();
						for (int i = 0; i < count; i++) {
							if ("adurl".equals(pullParser.getAttributeName(i))) {
								adBean.setAdurl(pullParser.getAttributeValue(i));
							} else if ("height".equals(pullParser
									.getAttributeName(i))) {
								adBean.setHeight(pullParser.getAttributeValue(i));
							} else if ("adid".equals(pullParser
									.getAttributeName(i))) {
								adBean.setAdid(pullParser.getAttributeValue(i));
							} else if ("type"
									.equals(pullParser.getAttributeName(i))) {
								adBean.setType(pullParser.getAttributeValue(i));
							} else if ("index"
									.equals(pullParser.getAttributeName(i))) {
								adBean.setIndex(pullParser.getAttributeValue(i));
							}
						}
						if (flag == 0) {
							listAd.add(adBean);
						} else if (flag == 1) {
							listAd1.add(adBean);
						}
					}
					break;
				}
				eventType = pullParser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts what with arg2 0 when the fetch returned null, and in every case returns the fetched
	 * string, which is also kept in result.
	 */
	public String goTOGetXML(int what, String url) {
		MyUtil util = new MyUtil();
		result = util.getRequest(url);

		if (null == result) {
			msg1 = new Message();
			msg1.what = what;
			msg1.arg2 = 0;
			mainHandler.sendMessage(msg1);
		}

		return result;
	}

	/**
	 * Same fetch with no reply on null, used by the ad requests.
	 */
	public String goTOGetXML(String url) {
		MyUtil util = new MyUtil();
		result = util.getRequest(url);
		return result;
	}

	/**
	 * Sends the parameter list with the given method and reports a null response to mainHandler
	 * with arg2 0, as the URL overload does.
	 */
	public String goTOGetXML(int what, int method,
							 List<NameValuePair> params) {
		MyUtil util = new MyUtil();
		result = util.getRequest(method, params);

		if (null == result) {
			msg1 = new Message();
			msg1.what = what;
			msg1.arg2 = 0;
			mainHandler.sendMessage(msg1);
		}

		return result;
	}

}
