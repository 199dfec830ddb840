/*
 * Runs a background worker thread that turns request messages into network calls and parsed
 * results. After start(), run() builds parseHandler on this thread's Looper; a sender puts a
 * request code in what and a URL or a list of form parameters in obj. Each case fetches the body
 * through goTOGetJson into the shared result field, hands it to one parse method, then clears
 * result. Parse methods fill the list or bean fields behind the getters and then send a status
 * code to mainHandler, so a receiver should read a getter only after the matching OK message.
 * Failure codes carry arg2 0 for a failed connection and 1 for a body that would not parse.
 */
package com.melronia.parse;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melronia.bean.BookListBean;
import com.melronia.bean.Detail_ItemBean;
import com.melronia.bean.LinkListBean;
import com.melronia.bean.List_ItemBean;
import com.melronia.bean.PMListBean;
import com.melronia.bean.UserInfoBean;
import com.melronia.hkgolden.AddBookActivity;
import com.melronia.hkgolden.BookActivity;
import com.melronia.hkgolden.LoginActivity;
import com.melronia.hkgolden.PersonInfoActivity;
import com.melronia.hkgolden.Search_itemActivity;
import com.melronia.hkgolden.StationActivity;
import com.melronia.hkgolden.ThemeActivity;
import com.melronia.hkgolden.TopicDetailActivity;
import com.melronia.util.MyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJson extends Thread{
	/**
	 * Created inside run() on this thread, so it stays null until the thread has started and
	 * reached that point; sending through it before then is not possible.
	 */
	private Handler parseHandler;
	private Handler mainHandler;
	/**
	 * Response body of the request being handled, written by goTOGetJson and read by the switch in
	 * run(); each case sets it back to null once parsing is done.
	 */
	private String result = null;
	/**
	 * Holds only the message most recently sent to mainHandler; every send builds a new Message,
	 * so nothing relies on its old contents.
	 */
	private Message msg1;
	/**
	 * Written by every parse method except parseTopic before it sends its OK message, so it
	 * belongs to the last reply handled.
	 */
	public String error_msg;
	//首页
	private List<List_ItemBean> list;
	/**
	 * totalPages, currentPage, good, bad and title are written only by parseDetail, and only to
	 * fill the header of the first detail item.
	 */
	private int totalPages;
	private int currentPage;
	private int good;
	private int bad;
	//返回状态码
	public final static int PARSE_OK = 110;
	public final static int GET_FAIL = 120;
	
	public final static int GET_OK_TOPIC=210;
	public final static int GET_FAIL_TOPIC=220;
	
	public final static int POST_OK_TOPIC=310;
	public final static int POST_FAIL_TOPIC=320;
	
	private List<PMListBean> listPM;
	public final static int GET_OK_PM=1210;
	public final static int GET_FAIL_PM=1220;
	
	private UserInfoBean userInfoBean;
	private List<Detail_ItemBean> listDetail;
	public final static int GET_DETAIL_OK = 410;
	public final static int GET_DETAIL_FAIL = 420;
	
	private List<BookListBean> listBooks;
	//获取书单
	public final static int GET_OK_BOOKLIST = 510;
	public final static int GET_FAIL_BOOKLIST = 520;
	//增加书单
	public final static int ADD_OK_BOOKNAME = 560;
	public final static int ADD_FAIL_BOOKNAME = 570;
	//删除书单
	public final static int REMOVE_OK_BOOKLIST = 710;
	public final static int REMOVE_FAIL_BOOKLIST = 720;
	
	private HashMap<Integer, List<LinkListBean>> listLinks;
	private HashMap<Integer, List<LinkListBean>> listLinks1;
	//获取书单下艇列表
	public final static int GET_OK_LINKLIST = 810;
	public final static int GET_FAIL_LINKLIST = 820;
	//删除书单下单个艇
	public final static int REMOVE_OK_LINK = 860;
	public final static int REMOVE_FAIL_LINK = 870;
	//加入书单下单个艇
	public final static int ADD_OK_LINK = 610;
	public final static int ADD_FAIL_LINK = 620;
	
	private List<List_ItemBean> listSearch;
	public final static int GET_OK_SEARCH = 910;
	public final static int GET_FAIL_SEARCH = 920;
	
	public final static int GOOD_OK = 440;
	public final static int GOOD_FAIL = 450;
	public final static int BAD_OK = 470;
	public final static int BAD_FAIL = 480;
	private String title;

	/**
	 * Every result is sent to mainHandler, so it is handled on the thread that owns that handler's
	 * Looper, not on this worker.
	 */
	public ParseJson(Handler mainHandler){
		this.mainHandler = mainHandler;
	}	
	
	public Handler getParseHandler() {
		return parseHandler;
	}
	
	public List<List_ItemBean> getList() {
		return list;
	}
	
	public List<Detail_ItemBean> getListDetail() {
		return listDetail;
	}

	public List<BookListBean> getListBooks() {
		return listBooks;
	}

	public HashMap<Integer, List<LinkListBean>> getListLinks() {
		return listLinks;
	}

	public HashMap<Integer, List<LinkListBean>> getListLinks1() {
		return listLinks1;
	}

	public List<List_ItemBean> getListSearch() {
		return listSearch;
	}

	public List<PMListBean> getListPM() {
		return listPM;
	}

	public UserInfoBean getUserInfoBean() {
		return userInfoBean;
	}


	public void run() {
		super.run();
		Looper.prepare();//使用Handler（消息队列）的时候，如果在线程运行的时候要使用的话就必须调用Looper.prepare()这个函数，之后调用Looper.loop()就可以了
		// A Handler built with no Looper argument binds to the Looper just prepared on this
		// thread, so every request and parse below runs off the thread that sent it.
		parseHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case LoginActivity.REQUEST_SERVER:
					// goTOGetJson has already told mainHandler about a null body, so parsing runs
					// only when a body came back; the same guard is used in every case.
					if(goTOGetJson(GET_FAIL,msg.obj.toString())!=null){
						parseLoginJson(result);
					}
					// Clearing result means the next request never sees a body left over from this
					// one.
					result = null;
					break;
				case StationActivity.GET_DATA:
					if(goTOGetJson(GET_FAIL_TOPIC,msg.obj.toString())!=null){
						parseTopic(result);
					}
					result = null;
					break;
				case ThemeActivity.POST_DATA:
					// msg.obj must be a List<NameValuePair> here and in the GET_SEARCH case, or the
					// cast throws on this thread.
					if(goTOGetJson(POST_FAIL_TOPIC,0, (List<NameValuePair>)msg.obj)!=null){
						parsePost(result);
					}
					result = null;
					break;
				case TopicDetailActivity.GET_DATA_DETAIL:
					if(goTOGetJson(GET_DETAIL_FAIL,msg.obj.toString())!=null){
						// arg1 from the request is passed on and returned in the reply's arg1, so
						// the receiver can match it. A connection failure sent by the two-argument
						// goTOGetJson leaves arg1 at 0.
						parseDetail(result,msg.arg1);
					}
					result = null;
					break;
				case TopicDetailActivity.GOOD_RATE:
					// A connection failure here and in the BAD_RATE case is reported as
					// GET_DETAIL_FAIL, but a parse failure is reported as GOOD_FAIL or BAD_FAIL.
					// Receivers must handle both codes.
					if(goTOGetJson(GET_DETAIL_FAIL,msg.obj.toString())!=null){
						parseGoodRating(result);
					}
					result = null;
					break;
				case TopicDetailActivity.BAD_RATE:
					if(goTOGetJson(GET_DETAIL_FAIL,msg.obj.toString())!=null){
						parseBadRating(result);
					}
					result = null;
					break;
				//获取书单	
				case AddBookActivity.GET_BOOK_LIST:
					if(goTOGetJson(GET_FAIL_BOOKLIST,msg.obj.toString())!=null){
						// The second argument is 0 here; parseBookList does not put it into any
						// message it sends.
						parseBookList(result,0);
					}
					result = null;
					break;
				//增加书单	
				case AddBookActivity.ADD_BOOKNAME:
					if(goTOGetJson(ADD_FAIL_BOOKNAME,msg.obj.toString())!=null){
						parseAddBookName(result);
					}
					result = null;
					break;
				//增加书单下艇	
				case AddBookActivity.ADD_LINK:
					if(goTOGetJson(ADD_FAIL_LINK,msg.obj.toString())!=null){
						parseAddBookLink(result);
					}
					result = null;
					break;
				//删除书单	
				case AddBookActivity.REMOVE_BOOK_LIST:
					if(goTOGetJson(REMOVE_FAIL_BOOKLIST,msg.obj.toString())!=null){
						parseRemoveBook(result);
					}
					result = null;
					break;
				//获取书单下艇列表	
				case BookActivity.GET_LINK_LIST:
					if(goTOGetJson(GET_FAIL_LINKLIST,msg.obj.toString())!=null){
						parseBookLinkList(result);
					}
					result = null;
					break;
				//删除书单下艇	
				case BookActivity.REMOVE_LINK:
					if(goTOGetJson(REMOVE_FAIL_LINK,msg.obj.toString())!=null){
						parseRemoveBookLink(result);
					}
					result = null;
					break;
				case Search_itemActivity.GET_SEARCH:
					if(goTOGetJson(GET_FAIL_SEARCH,2, (List<NameValuePair>)msg.obj)!=null){
						parseSearch(result);
					}
					result = null;
					break;
				case PersonInfoActivity.GET_PM:
					if(goTOGetJson(GET_FAIL_PM,msg.obj.toString())!=null){
						parseGetPMList(result);
					}
					result = null;
					break;
				default:
					break;
				}
			}
		};
		// loop() blocks while the Looper runs, so run() stays here dispatching to parseHandler
		// instead of returning.
		Looper.loop();
	}
	
	public void parseLoginJson(String result) {
		try {
			// A reply must hold success, error_msg and a _userinfo object; if any is missing,
			// getJSONObject or a getter throws and GET_FAIL with arg2 1 is sent instead of
			// PARSE_OK.
			JSONObject jsonObj =new JSONObject(result);
			boolean success = jsonObj.getBoolean("success");
			error_msg = jsonObj.getString("error_msg");	
			JSONObject jsonLoginObj =jsonObj.getJSONObject("_userinfo");
			userInfoBean = new UserInfoBean();
			userInfoBean.setEmail_id(jsonLoginObj.getString("email_id"));
			userInfoBean.setId_key(jsonLoginObj.getLong("id_key"));
			userInfoBean.setNickname(jsonLoginObj.getString("nickname"));
			userInfoBean.setMbr_class(jsonLoginObj.getString("mbr_class"));
			userInfoBean.setTeam_id(jsonLoginObj.getInt("team_id"));
			userInfoBean.setNoOfPMs(jsonLoginObj.getInt("NoOfPMs"));
			msg1 = new Message();
			msg1.what = PARSE_OK;
			// The primitive success is boxed to a Boolean, so a receiver casts obj to Boolean; the
			// same holds for every obj = success below.
			msg1.obj = success;
			mainHandler.sendMessage(msg1);				
		} catch (JSONException e) {
			msg1 = new Message();
			msg1.what = GET_FAIL;
			msg1.arg2 = 1;//解析出错
			mainHandler.sendMessage(msg1);	
			e.printStackTrace();
		}		
	}

	/**
	 * Builds the topic list from topic_list without reading success or error_msg, and sends
	 * GET_OK_TOPIC with no obj.
	 */
	public void parseTopic(String result) {
		try {
			// The field is swapped for a new list before parsing starts, so after a failure on the
			// fourth topic getList() returns the three topics already parsed.
			list = new ArrayList<List_ItemBean>();
			JSONObject jsonObject = new JSONObject(result);
			JSONArray jsonArray = jsonObject.getJSONArray("topic_list");
			for (int i = 0; i < jsonArray.length(); i++) {
				// opt(i) is cast to JSONObject, so an element that is not an object throws
				// ClassCastException, which the catch below also handles since it takes any
				// Exception.
				JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
				List_ItemBean bean = new List_ItemBean();
				bean.setMessage_ID(jsonObj.getLong("Message_ID"));
				bean.setMessage_Title(jsonObj.getString("Message_Title"));
				bean.setAuthor_ID(jsonObj.getLong("Author_ID"));
				bean.setAuthor_Name(jsonObj.getString("Author_Name"));
				bean.setLast_Reply_Date(jsonObj.getString("Last_Reply_Date"));
				bean.setTotal_Replies(jsonObj.getInt("Total_Replies"));
				bean.setMessage_Status(jsonObj.getString("Message_Status"));
				bean.setMessage_Body(jsonObj.getString("Message_Body"));
				bean.setRating(jsonObj.getInt("Rating"));				
				list.add(bean);
			}
			msg1 = new Message();
			msg1.what =  GET_OK_TOPIC;
			mainHandler.sendMessage(msg1);	
		} catch (Exception e) {
			msg1 = new Message();
			msg1.what = GET_FAIL_TOPIC;
			msg1.arg2 = 1;//解析出错
			mainHandler.sendMessage(msg1);	
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads only the success flag and error_msg of a post reply and reports them as POST_OK_TOPIC;
	 * no other field is kept.
	 */
	public void parsePost(String result) {
		try {
			JSONObject jsonObj =new JSONObject(result);
			boolean success = jsonObj.getBoolean("success");
			error_msg = jsonObj.getString("error_msg");
			msg1 = new Message();
			msg1.what = POST_OK_TOPIC;
			msg1.obj = success;
			mainHandler.sendMessage(msg1);				
		} catch (JSONException e) {
			e.printStackTrace();
			msg1 = new Message();
			msg1.what = POST_FAIL_TOPIC;
			msg1.arg2 = 1;//解析出错
			mainHandler.sendMessage(msg1);	
		}			
	}
	
	/**
	 * Fills listDetail with one item per entry in messages and sends GET_DETAIL_OK with the
	 * success flag and postion. Like parseTopic it catches any Exception, so a failure inside
	 * setHtml is also reported as GET_DETAIL_FAIL with arg2 1.
	 */
	public void parseDetail(String result,int postion) {
		try {
			listDetail = new ArrayList<Detail_ItemBean>();
			JSONObject jsonObject = new JSONObject(result);	
			boolean success = jsonObject.getBoolean("success");
			error_msg = jsonObject.getString("error_msg");
			
			title = jsonObject.getString("Message_Title");
			good  = jsonObject.getInt("Rating_Good");
			bad   = jsonObject.getInt("Rating_Bad");
			totalPages = jsonObject.getInt("Total_Pages");
			// Each of these keys is required; a reply that lacks Current_Pages, for example, fails
			// before any message is parsed.
			currentPage = jsonObject.getInt("Current_Pages");
			
			JSONArray jsonArray =jsonObject.getJSONArray("messages");		

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
				Detail_ItemBean itemBean = new Detail_ItemBean();
				//将第一个对象添加头部信息
				if(i==0){
					// Rating counts are set only on page 1; on page 2 the first item gets title,
					// totalPages and currentPage, and good and bad are left as the bean has them.
					if(currentPage==1){
						itemBean.setGood(good);
						itemBean.setBad(bad);
					}
					itemBean.setTitle(title);
					itemBean.setTotalPages(totalPages);
					itemBean.setCurrentPage(currentPage);
				}		
				itemBean.setAuthor(jsonObj.getString("Author_Name"));
				itemBean.setAuthor_ID(jsonObj.getLong("Author_ID"));
				itemBean.setTime(jsonObj.getString("Message_Date"));
				// Every message body is wrapped in a full HTML page by setHtml before it is
				// stored.
				itemBean.setStringBuilder(setHtml(jsonObj.getString("Message_Body")));
				listDetail.add(itemBean);				
			}
			msg1 = new Message();
			msg1.what =  GET_DETAIL_OK;
			msg1.obj = success;
			msg1.arg1 = postion;
			mainHandler.sendMessage(msg1);	
		} catch (Exception e) {
			msg1 = new Message();
			msg1.what = GET_DETAIL_FAIL;
			msg1.arg1 = postion;
			msg1.arg2 = 1;//解析出错
			mainHandler.sendMessage(msg1);	
			e.printStackTrace();
		}		
	}
	
	/**
	 * Replaces listBooks with the bookmarkNames entries. Only JSONException is caught here, so a
	 * non-object entry throws ClassCastException out of handleMessage.
	 */
	public void parseBookList(String result,int postion) {
		try {
			listBooks = new ArrayList<BookListBean>();
			JSONObject jsonObject = new JSONObject(result);	
			boolean success = jsonObject.getBoolean("success");
			error_msg = jsonObject.getString("error_msg");
			JSONArray jsonArray =jsonObject.getJSONArray("bookmarkNames");		

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
				BookListBean itemBean = new BookListBean();
				itemBean.setId_key(jsonObj.getLong("id_key"));
				itemBean.setCreator_id(jsonObj.getString("creator_id"));
				itemBean.setB_name(jsonObj.getString("b_name"));
				itemBean.setTotal_links(jsonObj.getInt("total_links"));
				listBooks.add(itemBean);				
			}
			msg1 = new Message();
			msg1.what = GET_OK_BOOKLIST;
			msg1.obj = success;
			mainHandler.sendMessage(msg1);	
		} catch (JSONException e) {
			e.printStackTrace();
			msg1 = new Message();
			msg1.what = GET_FAIL_BOOKLIST;
			msg1.arg2 = 1;//解析出错
			mainHandler.sendMessage(msg1);	
		}		
	}	
	
	/**
	 * Reports the success flag and error_msg of an add-book reply as ADD_OK_BOOKNAME.
	 */
	public void parseAddBookName(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);	
			boolean success = jsonObject.getBoolean("success");
			error_msg = jsonObject.getString("error_msg");
			msg1 = new Message();
			msg1.what =  ADD_OK_BOOKNAME;
			msg1.obj = success;
			mainHandler.sendMessage(msg1);	
		}catch (JSONException e) {
			e.printStackTrace();
			msg1 = new Message();
			msg1.what = ADD_FAIL_BOOKNAME;
			msg1.arg2 = 1;//解析出错
			mainHandler.sendMessage(msg1);	
		}		
	}
	
	/**
	 * Reports the success flag and error_msg of an add-link reply as ADD_OK_LINK.
	 */
	public void parseAddBookLink(String result) {
		try {			
			JSONObject jsonObject = new JSONObject(result);	
			boolean success = jsonObject.getBoolean("success");
			error_msg = jsonObject.getString("error_msg");
			msg1 = new Message();
			msg1.what = ADD_OK_LINK;
			msg1.obj = success;
			mainHandler.sendMessage(msg1);	
		} catch (JSONException e) {
			e.printStackTrace();
			msg1 = new Message();
			msg1.what = ADD_FAIL_LINK;
			msg1.arg2 = 1;//解析出错
			mainHandler.sendMessage(msg1);	
		}		
	}
	
	/**
	 * listLinks holds one entry per book at keys 0..n-1 plus the standalone links, if any, at key n.
	 * listLinks1 has the same keys but omits empty entries. Example: two books, the first with 3
	 * links and the second empty, plus 1 standalone link. listLinks then has keys 0 (3 beans), 1
	 * (1 placeholder) and 2 (1 bean), while listLinks1 has only keys 0 and 2.
	 */
	public void parseBookLinkList(String result) {
		try {
			// Both maps are replaced before parsing, so a failure part way leaves them holding
			// only the books read so far.
			listLinks = new HashMap<Integer, List<LinkListBean>>();
			listLinks1 = new HashMap<Integer, List<LinkListBean>>();
			JSONObject jsonObject = new JSONObject(result);	
			boolean success = jsonObject.getBoolean("success");
			error_msg = jsonObject.getString("error_msg");
			JSONObject jb = jsonObject.getJSONObject("bookmarks");
			JSONArray jsonBookArray = jb.getJSONArray("lists");//书单
			

			for (int i = 0; i < jsonBookArray.length(); i++) {
				JSONObject jsonObj1 = (JSONObject) jsonBookArray.opt(i);
				// Map keys are the loop index i, not this id_key; the id is kept inside each bean
				// instead.
				long id_key = jsonObj1.getLong("id_key");
				String b_name = jsonObj1.getString("b_name");
				
				JSONArray jsonBookLinkArray = jsonObj1.getJSONArray("links");//书单下艇列表
				List<LinkListBean> listspc = new ArrayList<LinkListBean>();
				if(jsonBookLinkArray.length()>0){
					for (int j = 0; j < jsonBookLinkArray.length(); j++) {
						JSONObject jsonobj2 = (JSONObject) jsonBookLinkArray.opt(j);
						LinkListBean itemBean = new LinkListBean();
						itemBean.setBookId(id_key);
						itemBean.setB_name(b_name);
						itemBean.setLinkId(jsonobj2.getLong("id_key"));
						itemBean.setB_desc(jsonobj2.getString("b_desc"));
						itemBean.setMessageId(jsonobj2.getLong("MessageID"));
						itemBean.setAlter_num(jsonobj2.getInt("AlertNumber"));
						listspc.add(itemBean);	 
					}
					if(listspc.size()>0){
						listLinks1.put(i, listspc);
					}
				}else{
					// A book with no links gets a single placeholder bean holding only the book id
					// and name, so it still has an entry in listLinks.
					LinkListBean itemBean = new LinkListBean();
					itemBean.setBookId(id_key);
					itemBean.setB_name(b_name);
					listspc.add(itemBean);
				}
				listLinks.put(i, listspc);
			}	
			
			// Standalone links read their book id from b_id and are given no b_name.
			JSONArray jsonArray =jb.getJSONArray("links");//独立的艇列表
			List<LinkListBean> listspc = new ArrayList<LinkListBean>();
			for (int k = 0; k < jsonArray.length(); k++) {
				JSONObject jsonobj1 = (JSONObject) jsonArray.opt(k);
				LinkListBean itemBean = new LinkListBean();
				itemBean.setBookId(jsonobj1.getLong("b_id"));
				itemBean.setLinkId(jsonobj1.getLong("id_key"));
				itemBean.setB_desc(jsonobj1.getString("b_desc"));
				itemBean.setMessageId(jsonobj1.getLong("MessageID"));
				itemBean.setAlter_num(jsonobj1.getInt("AlertNumber"));
				listspc.add(itemBean);			
			}
			// The standalone list goes in at key n, one past the last book index; the same list
			// object is put in both maps, and with no standalone links neither map gets key n.
			if(listspc.size()>0){
				listLinks.put(jsonBookArray.length(), listspc);
				listLinks1.put(jsonBookArray.length(), listspc);
			}
			msg1 = new Message();
			msg1.what = GET_OK_LINKLIST;
			msg1.obj = success;
			mainHandler.sendMessage(msg1);	
		} catch (JSONException e) {
			e.printStackTrace();
			msg1 = new Message();
			msg1.what = GET_FAIL_LINKLIST;
			msg1.arg2 = 1;//解析出错
			mainHandler.sendMessage(msg1);	
		}		
	}
	
	/**
	 * Reports the success flag and error_msg of a remove-link reply as REMOVE_OK_LINK.
	 */
	public void parseRemoveBookLink(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);	
			boolean success = jsonObject.getBoolean("success");
			error_msg = jsonObject.getString("error_msg");			
			msg1 = new Message();
			msg1.what = REMOVE_OK_LINK;
			msg1.obj = success;
			mainHandler.sendMessage(msg1);					
		} catch (JSONException e) {
			e.printStackTrace();
			msg1 = new Message();
			msg1.what = REMOVE_FAIL_LINK;
			msg1.arg2 = 1;//解析出错
			mainHandler.sendMessage(msg1);	
		}		
	}
	
	/**
	 * Reports the success flag and error_msg of a remove-book reply as REMOVE_OK_BOOKLIST.
	 */
	public void parseRemoveBook(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);	
			boolean success = jsonObject.getBoolean("success");
			error_msg = jsonObject.getString("error_msg");			
			msg1 = new Message();
			msg1.what = REMOVE_OK_BOOKLIST;
			msg1.obj = success;
			mainHandler.sendMessage(msg1);	
		} catch (JSONException e) {
			e.printStackTrace();
			msg1 = new Message();
			msg1.what = REMOVE_FAIL_BOOKLIST;
			msg1.arg2 = 1;//解析出错
			mainHandler.sendMessage(msg1);	
		}		
	}
	
	/**
	 * Reads the same per-topic keys as parseTopic into listSearch, but also reads success and
	 * error_msg and sends the flag in obj.
	 */
	public void parseSearch(String result) {
		try {
			listSearch = new ArrayList<List_ItemBean>();
			JSONObject jsonObject = new JSONObject(result);	
			boolean success = jsonObject.getBoolean("success");
			error_msg = jsonObject.getString("error_msg");
			JSONArray jsonArray =jsonObject.getJSONArray("topic_list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
				List_ItemBean bean = new List_ItemBean();
				bean.setMessage_ID(jsonObj.getLong("Message_ID"));
				bean.setMessage_Title(jsonObj.getString("Message_Title"));
				bean.setAuthor_ID(jsonObj.getLong("Author_ID"));
				bean.setAuthor_Name(jsonObj.getString("Author_Name"));
				bean.setLast_Reply_Date(jsonObj.getString("Last_Reply_Date"));
				bean.setTotal_Replies(jsonObj.getInt("Total_Replies"));
				bean.setMessage_Status(jsonObj.getString("Message_Status"));
				bean.setMessage_Body(jsonObj.getString("Message_Body"));
				bean.setRating(jsonObj.getInt("Rating"));				
				listSearch.add(bean);
			}
			msg1 = new Message();
			msg1.what =  GET_OK_SEARCH;
			msg1.obj = success;
			mainHandler.sendMessage(msg1);	
		} catch (JSONException e) {
			e.printStackTrace();
			msg1 = new Message();
			msg1.what = GET_FAIL_SEARCH;
			msg1.arg2 = 1;//解析出错
			mainHandler.sendMessage(msg1);	
		}		
	}
	
	/**
	 * Reports a good-rating reply as GOOD_OK or GOOD_FAIL; a connection failure for it arrives
	 * earlier as GET_DETAIL_FAIL.
	 */
	public void parseGoodRating(String result) {
		try {
			JSONObject jsonObj =new JSONObject(result);
			boolean success = jsonObj.getBoolean("success");
			error_msg = jsonObj.getString("error_msg");
			msg1 = new Message();
			msg1.what = GOOD_OK;
			msg1.obj = success;
			mainHandler.sendMessage(msg1);				
		} catch (JSONException e) {
			e.printStackTrace();
			msg1 = new Message();
			msg1.what = GOOD_FAIL;
			msg1.arg2 = 1;//解析出错
			mainHandler.sendMessage(msg1);	
		}		
	}
	
	/**
	 * Reports a bad-rating reply as BAD_OK or BAD_FAIL; a connection failure for it arrives
	 * earlier as GET_DETAIL_FAIL.
	 */
	public void parseBadRating(String result) {
		try {
			JSONObject jsonObj =new JSONObject(result);
			boolean success = jsonObj.getBoolean("success");
			error_msg = jsonObj.getString("error_msg");
			msg1 = new Message();
			msg1.what = BAD_OK;
			msg1.obj = success;
			mainHandler.sendMessage(msg1);	
		} catch (JSONException e) {
			e.printStackTrace();
			msg1 = new Message();
			msg1.what = BAD_FAIL;
			msg1.arg2 = 1;//解析出错
			mainHandler.sendMessage(msg1);	
		}		
	}
	
	public void parseGetPMList(String result) {
		// The list is replaced outside the try, so after a parse failure getListPM() still returns
		// a list holding the entries read before the error.
		listPM = new ArrayList<PMListBean>();
		try {
			JSONObject jsonObj =new JSONObject(result);
			boolean success = jsonObj.getBoolean("success");
			error_msg = jsonObj.getString("error_msg");
			JSONArray jsonArray =jsonObj.getJSONArray("conversationList");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonobj1 = (JSONObject) jsonArray.opt(i);
				PMListBean itemBean = new PMListBean();
				itemBean.setId_key(jsonobj1.getLong("Id_key"));
				itemBean.setUsername(jsonobj1.getString("Username"));	
				listPM.add(itemBean);
			}
			msg1 = new Message();
			msg1.what = GET_OK_PM;
			msg1.obj = success;
			mainHandler.sendMessage(msg1);	
		} catch (JSONException e) {
			e.printStackTrace();
			msg1 = new Message();
			msg1.what = GET_FAIL_PM;
			msg1.arg2 = 1;//解析出错
			mainHandler.sendMessage(msg1);	
		}		
	}

	/**
	 * Fetches url through MyUtil, stores the body in result and returns it. On null it sends state
	 * with arg1 set to postion and arg2 0, so the receiver learns which item failed.
	 */
	public String goTOGetJson(int state,String url,int postion) {
		MyUtil myUtil = new MyUtil();
		result = myUtil.getRequest(url);
		if(result==null){
			msg1 = new Message();
			msg1.what = state;
			msg1.arg1 = postion;
			msg1.arg2 = 0;//连接错误
			mainHandler.sendMessage(msg1);
		}
		return result;
	}
	
	/**
	 * Same as the three-argument form but leaves arg1 at 0; the switch in run() uses this form for
	 * every URL request.
	 */
	public String goTOGetJson(int state,String url) {
		MyUtil myUtil = new MyUtil();
		result = myUtil.getRequest(url);
		if(result==null){
			msg1 = new Message();
			msg1.what = state;
			msg1.arg2 = 0;//连接错误
			mainHandler.sendMessage(msg1);
		}
		return result;
	}
	
	/**
	 * Sends params to MyUtil with request_code and stores the body in result; run() passes 0 for a
	 * post and 2 for a search. A null body is reported as state with arg2 0.
	 */
	public String goTOGetJson(int state,int request_code,List<NameValuePair> params) {
		MyUtil myUtil = new MyUtil();
		result = myUtil.getRequest(request_code,params);
		if(result==null){
			msg1 = new Message();
			msg1.what = state;
			msg1.arg2 = 0;//连接错误
			mainHandler.sendMessage(msg1);
		}
		return result;
	}
	
	//格式化 html
	public StringBuilder setHtml(String mesg_html) {
		//默认白底黑字，"power"开启时黑底白字
		String power_color = "background-color:#ffffff;", font_color= "<font color=#000000>";
		// Reads the static TopicDetailActivity.spSetting, so that preference object must exist
		// before any detail page is parsed, or the call throws here.
		if(TopicDetailActivity.spSetting.getBoolean("power",false))
		{
			power_color = "background-color:#000000;";//背景颜色
			font_color = "<font color=#ffffff>";//字颜色
		}
		// Builds one full HTML page around a message body, with the colours chosen above applied
		// to the body background and the wrapping font tag.
		StringBuilder detailstr = new StringBuilder();
		// The base element makes relative image and link paths in the body resolve against the
		// forum server, and the style rules limit image width to 260px and give quotes a grey box.
		detailstr.append("<!DOCTYPE html PUBLIC '-//W3C//DTD HTML 4.01//EN' 'http://www.w3.org/TR/html4/strict.dtd'> ")
		.append("<html><head>")
		.append("<meta http-equiv='Content-Type' content='text/html; charset=utf-8'><meta http-equiv='Content-Style-Type' content='text/css'>"
		+"<meta name='Generator' content='Cocoa HTML Writer'><meta name='CocoaVersion' content='1038.36'>"
		+"<meta name='viewport' content='width=device-width'>")
		.append("<base href='http://forum5.hkgolden.com/'>")	
		.append("<style type='text/css'>")	
		.append("body {padding:8px; margin:0; word-wrap:break-word;"+power_color+"}")
		.append("#message img {max-width:260px;}")
		.append("blockquote {margin:4px; padding:4px; background-color:#eaeaea;}")
		.append("blockquote div {font-size:14px;}")
		.append("blockquote div span {font-size:14px;}")
		.append("div {margin:0; padding:0; font-size:%ipx;}")
		.append("p,#message {padding:5px 10px; margin:0; }")
		.append(".date {text-align:right; border-bottom:#aaa 1px solid; color:#333; padding-top:16px;}")
		.append(".date1 {text-align:right; border-bottom:#788 3px double; color:#333;  padding-top:24px;}")
		.append(".date a {padding:10px 0px 5px 5px;}")
		.append(".date1 a {padding:10px 0px 5px 5px;}")
		.append(".headerp {background-color:#eef;}")
		.append("</style>")
		.append("</head><body>")
		.append(font_color)
		.append(mesg_html)
		.append("</font>")
		.append("</body></html>");
		// The builder is returned as is and stored in the detail item without converting it to a
		// String.
		return detailstr;		
	}
}
