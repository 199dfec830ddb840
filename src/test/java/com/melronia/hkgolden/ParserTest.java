/*
 * Calls the JSON and XML parsers and the web view adapter's text helpers directly, without going
 * through a screen. The parsers report by posting Messages to a Handler on the main looper, and
 * the test keeps a copy of each one. what gives the outcome, and arg2 separates a connection
 * failure (0) from a parse failure (1). arg1 echoes the index the caller passed. Before the newest
 * message is read, last() idles the looper so that pending posts are delivered.
 */
package com.melronia.hkgolden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melronia.adapter.WebViewAdapter;
import com.melronia.bean.PMDetailBean;
import com.melronia.parse.ParseJson;
import com.melronia.parse.ParseXml;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class ParserTest extends AppCase {

	/**
	 * Holds copies of every message delivered to main, oldest first.
	 */
	final List<Message> got = new ArrayList<Message>();
	final Handler main = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			// Message.obtain(msg) copies the message, because the looper recycles the original
			// once handleMessage returns.
			got.add(Message.obtain(msg));
		}
	};

	/**
	 * Throws IndexOutOfBoundsException if nothing has been delivered yet. Each call idles the
	 * looper again, so repeated calls return the same message unless new posts are queued.
	 */
	Message last() {
		shadowOf(Looper.getMainLooper()).idle();
		return got.get(got.size() - 1);
	}

	@Test
	public void job6_parserFailureCodesTellConnectionFromParse() throws Exception {
		ParseJson json = new ParseJson(main);
		// An unreachable URL makes goTOGetJson return null and post the given fail code with arg2
		// set to 0.
		assertEquals(null, json.goTOGetJson(ParseJson.GET_FAIL_TOPIC, "http://apps.forum.example/none"));
		assertEquals(ParseJson.GET_FAIL_TOPIC, last().what);
		assertEquals(0, last().arg2);
		json.parseTopic("<html>not json</html>");
		assertEquals(ParseJson.GET_FAIL_TOPIC, last().what);
		assertEquals(1, last().arg2);
		json.parseDetail("{\"success\":true}", 3);
		assertEquals(ParseJson.GET_DETAIL_FAIL, last().what);
		assertEquals(3, last().arg1);

		ParseXml xml = new ParseXml(main);
		// A result whose success is false still reports BLOCK_OK. The success text comes back as
		// obj and error_msg stays on the parser, so a caller has to check obj.
		xml.parseBlock("<result><success>false</success><error_msg>no</error_msg></result>");
		assertEquals(ParseXml.BLOCK_OK, last().what);
		assertEquals("false", last().obj);
		assertEquals("no", xml.error_msg);
		// Malformed XML gives SEND_FAIL_PM with arg2 set to 1, the parse-failure value.
		xml.parseSendPM("<<<");
		assertEquals(ParseXml.SEND_FAIL_PM, last().what);
		assertEquals(1, last().arg2);
	}

	@Test
	public void job14_bookmarkKeysPerGroupAndStandaloneLinks() {
		ParseJson json = new ParseJson(main);
		// %s receives the standalone links array; group A holds one link and group B holds none.
		String groups = "{\"success\":true,\"error_msg\":\"\",\"bookmarks\":{\"lists\":["
				+ "{\"id_key\":1,\"b_name\":\"A\",\"links\":[{\"id_key\":11,\"b_desc\":\"t1\",\"MessageID\":101,\"AlertNumber\":2}]},"
				+ "{\"id_key\":2,\"b_name\":\"B\",\"links\":[]}],\"links\":%s}}";
		json.parseBookLinkList(String.format(groups, "[]"));
		assertEquals(ParseJson.GET_OK_LINKLIST, last().what);
		// Every group gets a key in getListLinks, and B, having no links, still gets one entry
		// carrying its name with a null b_desc. getListLinks1 holds only the groups that have
		// links, and there AlertNumber 2 becomes alter_num.
		assertEquals(2, json.getListLinks().size());
		assertEquals(null, json.getListLinks().get(1).get(0).getB_desc());
		assertEquals("B", json.getListLinks().get(1).get(0).getB_name());
		assertEquals(1, json.getListLinks1().size());
		assertEquals(2, json.getListLinks1().get(0).get(0).getAlter_num());

		// A standalone link goes under the key after the last group, here 2, in both maps.
		json.parseBookLinkList(String.format(groups, "[{\"b_id\":0,\"id_key\":12,\"b_desc\":\"t2\",\"MessageID\":102,\"AlertNumber\":0}]"));
		assertEquals(102, json.getListLinks().get(2).get(0).getMessageId());
		assertTrue(json.getListLinks1().containsKey(2));
	}

	@Test
	public void job16_pmDetailNewestFirstWithBlankBodiesDropped() {
		ParseXml xml = new ParseXml(main);
		// Messages arrive newest first. The one whose body is only a space is dropped, leaving
		// two, and currentUserID is copied onto the beans.
		xml.parseGetPMDetail("<r><success>true</success><error_msg></error_msg><currentUserID>7</currentUserID>"
				+ "<iuser_pmessages><from_userid>8</from_userid><messagedate>2026-01-03 10:00:00</messagedate><messagebody>third</messagebody></iuser_pmessages>"
				+ "<iuser_pmessages><from_userid>7</from_userid><messagedate>2026-01-02 10:00:00</messagedate><messagebody> </messagebody></iuser_pmessages>"
				+ "<iuser_pmessages><from_userid>7</from_userid><messagedate>2026-01-01 10:00:00</messagedate><messagebody>first</messagebody></iuser_pmessages></r>");
		assertEquals(ParseXml.GET_OK_PMDETAIL, last().what);
		List<PMDetailBean> list = xml.getListPMDetail();
		assertEquals(2, list.size());
		assertEquals("third", list.get(0).getMessagebody());
		assertEquals(7, list.get(1).getCurrentUserID());
		// sortListPMDetail puts the oldest message first for display.
		List<PMDetailBean> shown = new PersonDetailActivity().sortListPMDetail(list);
		assertEquals("first", shown.get(0).getMessagebody());

		// Without success or message elements, the reply counts as a parse failure, with arg2 set
		// to 1.
		xml.parseGetPMDetail("<r><from_userid>8</from_userid></r>");
		assertEquals(ParseXml.GET_FAIL_PMDETAIL, last().what);
		assertEquals(1, last().arg2);
	}

	@Test
	public void job10_quoteKeepsQuotesLinksAndTextOnly() throws Exception {
		TopicDetailActivity topic = TopicTest.openTopic(5001, "站務台");
		// Row 4's quote action passes only text: the quoted part becomes [quote] tags and other
		// markup is stripped.
		tap(TopicTest.row(topic, 4).findViewById(R.id.tv2));
		Intent quote = shadowOf(topic).getNextStartedActivity();
		assertEquals("[quote]Nice cat[/quote]Thank you!", quote.getStringExtra("content"));
		// Inside a quote, a link keeps its href followed by its label text, and bold tags vanish.
		assertEquals("[quote]http://x/x tail[/quote]", new WebViewAdapter().delHtmlTag("<body><blockquote><a href=\"http://x/\">x</a> <b>tail</b></blockquote></body>"));
		// an image without alt and an anchor without href lose their tags (on a thread, as a loop would not end)
		final String[] quoted = new String[1];
		Thread quoting = new Thread(() -> quoted[0] = new WebViewAdapter().delHtmlTag("<body>a<img src=\"/p.jpg\"/> <a name=\"n\">b</a></body>"));
		quoting.setDaemon(true);
		quoting.start();
		// join waits at most five seconds. On a timeout quoted[0] stays null and the assertion
		// fails instead of hanging, and the daemon flag keeps the thread from holding the JVM
		// open.
		quoting.join(5000);
		assertEquals("a b", quoted[0]);
	}

	@Test
	public void job8_postDatesShownAsLocalTimestamps() {
		TimeZone zone = TimeZone.getDefault();
		try {
			// Hong Kong is UTC+8 with no daylight saving, so 1000 ms after the epoch formats as
			// 08:00:01. The finally block restores the default zone so that other tests keep their
			// own.
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Hong_Kong"));
			assertEquals("1970-01-01T08:00:01", new WebViewAdapter().doDate("/Date(1000)/"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
