/*
 * Maps screen class names to page identifiers and answers whether a screen is listed for a
 * full-screen or a popup ad. Three static maps are filled once in the static initializer. getValue
 * and setValue work only on the general page map, while hasScreenAd and hasPopupAd test membership
 * in the other two. Because the maps are static, every caller of the getInstance singleton shares
 * the same data, and a setValue call is seen by all of them.
 */
package com.ad;

import java.util.HashMap;
import java.util.Map;

public class PageChooseUtil {
    /**
     * Volatile so that the unlocked read in getInstance sees a fully built object once another
     * thread has assigned it.
     */
    private static volatile PageChooseUtil pageChoose = null;
    /**
     * Several names share one identifier: MainActivity, HomeFragment and HomeFragmentNew all yield
     * "index". A name missing from this map makes getValue return null.
     */
    private static Map<String,String> pageMap=new HashMap<String,String>();
    private static Map<String,String> screenMap=new HashMap<String,String>();
    private static Map<String,String> popupMap=new HashMap<String,String>();
    static {
        pageMap.put("StartLoadActivity","startapp");
        pageMap.put("MainActivity","index");
        pageMap.put("ForumsActivity","forumList");
        pageMap.put("ThreadsActivity","threadList");
        pageMap.put("ThreadShowActivity","threadView");
        pageMap.put("motherForumList","motherForumList");
        pageMap.put("MyGroupActivity","groupList");
        pageMap.put("UserCenterActivity","userProfile");
        pageMap.put("MessagesActivity", "message");
        pageMap.put("FindFragment", "kingdomInfo");
        pageMap.put("ShoppingFragment", "product");
        pageMap.put("SearchActivity", "search");
        pageMap.put("ForumsFavoriteActivity", "favorite");
        pageMap.put("LoginDialogActivity", "login");
        pageMap.put("LoginActivity", "login");
        pageMap.put("HomeFragmentNew", "index");
        pageMap.put("HomeFragment", "index");
        pageMap.put("StationActivity", "threadList");
        pageMap.put("TopicDetailActivity", "threadView");


        // Only keys in this map make hasScreenAd true. StartLoadActivity, SearchActivity and the
        // login screens are absent, so hasScreenAd("StartLoadActivity") is false even though
        // getValue gives "startapp" for it.
        screenMap.put("StationActivity","threadList");
        screenMap.put("TopicDetailActivity","threadView");
        screenMap.put("MainActivity","index");
        screenMap.put("ForumsActivity","forumList");
        screenMap.put("ThreadsActivity","threadList");
        screenMap.put("ThreadShowActivity","threadView");
        screenMap.put("motherForumList","motherForumList");
        screenMap.put("MyGroupActivity","groupList");
        screenMap.put("UserCenterActivity","userProfile");
        screenMap.put("MessagesActivity", "message");
        screenMap.put("FindFragment", "kingdomInfo");
        screenMap.put("ShoppingFragment", "product");

        popupMap.put("LoginDialogActivity", "login");
        popupMap.put("ForumsFavoriteActivity", "favorite");
        popupMap.put("MainActivity","index");
        popupMap.put("ForumsActivity","forumList");
        popupMap.put("ThreadsActivity","threadList");
        popupMap.put("ThreadShowActivity","threadView");
        popupMap.put("MessagesActivity", "message");
    }

    public static PageChooseUtil getInstance(){
        if (pageChoose == null){
            synchronized (PageChooseUtil.class){
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if(pageChoose==null){
                   pageChoose = new PageChooseUtil();
                }
            }
        }
        return pageChoose;
    }

    public String getValue(String name){
        return pageMap.get(name);
    }
    /**
     * Adds or overwrites a pageMap entry only. The screen and popup maps are untouched, so
     * hasScreenAd and hasPopupAd give the same answers as before.
     */
    public void setValue(String name,String value){
        pageMap.put(name,value);
    }

    public boolean hasScreenAd(String actName){
        return  screenMap.containsKey(actName);
    }

    public boolean hasPopupAd(String actName){
        return  popupMap.containsKey(actName);
    }
}
