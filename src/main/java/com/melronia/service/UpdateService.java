/*
 * Checks a remote endpoint for a newer app version, shows an update dialog, then downloads the
 * offered APK into the cache directory and opens the system installer only if its signing
 * certificates match the installed app's. Work arrives as start commands routed by intent action.
 * ACTION_CHECK fetches and parses the JSON on the shared pool, then calls back into the service
 * with ACTION_UPDATE_OP_ERROR to close any waiting dialog and with ACTION_UPDATE_OP to show the
 * prompt. ACTION_UPDATE with a "url" extra starts the download, and the downloading flag stops a
 * second download from starting while one runs.
 */
package com.melronia.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.melronia.bean.Update;
import com.melronia.hkgolden.AlertClose;
import com.melronia.util.Debug;
import com.melronia.util.FileUtilities;
import com.melronia.util.HttpUtilities;
import com.melronia.util.ThreadPool;
import com.melronia.util.VersionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 
 * @Description 更新时service
 * 发现新版本弹出dialog界面
 * 下载时保存为缓存目录下hkgolden.apk,下载好会启动安装界面
 */
public class UpdateService extends Service{
    
    private final String TAG = UpdateService.class.getSimpleName();
    /**
     * Start action that carries a "url" extra and triggers the APK download.
     */
    public static final String ACTION_UPDATE= "com.melronia.update";
    /**
     * Start action that carries a Serializable Update under "update"; it is handled on the main
     * thread by building and showing the system-alert dialog.
     */
    public static final String ACTION_UPDATE_OP= "com.melronia.update.op";
    /**
     * Start action that only re-broadcasts ACTION_CLOSE_DIALOG; the check task sends it once a
     * response body has been read.
     */
    public static final String ACTION_UPDATE_OP_ERROR= "com.melronia.update.op.error";
    public static final String ACTION_CHECK= "com.melronia.check";
    /**
     * Broadcast sent when the parsed reply is null or its status is anything other than 1.
     */
    public static final String ACTION_NO_UPDATE= "com.melronia.no.update";
    /**
     * Broadcast sent when a check fails and whenever ACTION_UPDATE_OP_ERROR arrives, so a listener
     * can dismiss its dialog.
     */
    public static final String ACTION_CLOSE_DIALOG= "com.melronia.close.dialog";

    /**
     * Set on the main thread before the download thread starts and cleared in that thread's
     * finally block, so it blocks a second download only while one is running.
     */
    private boolean downloading = false;
    
    private static final String UPDATE_CACHE = "update.json";
    
    /**
     * Default shared preferences; each successful check stores the fetch time under "time" and the
     * reply's dateline under "delay".
     */
    private SharedPreferences mPreferences;
    
    @Override
    public void onCreate() {
        super.onCreate();
        mPreferences =  PreferenceManager.getDefaultSharedPreferences(this);
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        // Started service only; binding is not supported.
        return null;
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent maps to an empty action that matches no branch, and an intent with no
        // action becomes the text "null", which also matches none.
        final String action = intent!=null?(intent.getAction() + ""):"";
        if(ACTION_UPDATE.equals(action)){
            //检查是否要下载并下载
            if(intent!=null&&intent.getExtras()!=null&&intent.getExtras().containsKey("url")){
                Log.i(TAG, "update");
                if(!downloading){
                    try {
                        // download returns as soon as its thread is started, so this catch sees
                        // only errors raised while starting it; failures during the transfer are
                        // handled inside the thread.
                        download(intent.getExtras().getString("url"));
                    } catch (Exception e) {
                        Debug.out("ERROR", "Update Error!");
                    }
                }else{
                    Debug.out(TAG, "downloading! new download task canceled!");
                }
            }
        }else if(ACTION_CHECK.equals(action)){
            //检查是否有更新
            Log.i(TAG, "check");
            // Network access and parsing run on the shared pool so the main thread is not blocked;
            // results go back only through startService or sendBroadcast.
            ThreadPool.getInstance().execute(new Runnable() {
                
                @Override
                public void run() {
                    final String url = "http://www.app-vendor.example/plugin.php?id=api_update_manage&pfrom=gaodeng&type=android&version="+VersionUtils.getVersion(UpdateService.this.getBaseContext());
                    
                    try {
                        // A non-200 status makes HttpUtilities.get throw IOException, which lands
                        // in the catch below and closes the dialog.
                        final HttpResponse mResponse = HttpUtilities.get(url);
                        String strData = EntityUtils.toString(mResponse.getEntity());
                        
                        // Sent as soon as a body has been read and before parsing, so a waiting
                        // dialog is closed whether or not an update follows.
                        Intent opError = new Intent(ACTION_UPDATE_OP_ERROR);
                        startService(opError);
                        
                        Gson mGson = new Gson();
                        final Update update = mGson.fromJson(strData, Update.class);
                        
                        // Runs for any reply that parses, whether or not it offers an update,
                        // saving the current time in milliseconds and the reply's dateline.
                        if(update!=null&&mPreferences!=null){//缓存获取到的数据
                            Debug.out("UPDATE", "save cache!");
                            Editor editor = mPreferences.edit();
                            editor.putLong("time", Calendar.getInstance().getTimeInMillis());
                            editor.putInt("delay", update.getDateline());
                            editor.commit();
                        }
                        
                        // Only status 1 means an update; Gson returns null for an empty body, and
                        // that case is reported as no update.
                        if(update!=null&&update.getStatu() == 1){
                            //有更新
                            Intent opDialog = new Intent(ACTION_UPDATE_OP);
                            // The Update travels as a Serializable extra and is read back in the
                            // ACTION_UPDATE_OP branch of this same method.
                            opDialog.putExtra("update", update);
                            startService(opDialog);
                        }else{
                            //无新版本
                            sendBroadcast(new Intent(ACTION_NO_UPDATE));
                        }
                    } catch (Exception e) {//网络错误或返回的不是JSON
                        // Covers network failures, non-200 statuses and bodies that are not valid
                        // JSON.
                        Intent intent = new Intent(ACTION_CLOSE_DIALOG);
                        sendBroadcast(intent);
                    }
                }
            });
        }else if(ACTION_UPDATE_OP.equals(action)){
            //更新操作dialog
            if(intent.getExtras()!=null&&intent.getExtras().containsKey("update")){
                // intent cannot be null here, because a null intent gives an empty action that
                // never reaches this branch.
                final Update update = (Update) intent.getExtras().getSerializable("update");
                // The dialog is built on the application context rather than an activity, so it
                // needs the TYPE_SYSTEM_ALERT window type set on the next line before it can be
                // shown.
                final AlertClose dialog = new AlertClose(getBaseContext(), "", "", "", 0);
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                dialog.setUrl(update.getUrl());
                dialog.setTips(update.getUpdateInfo()+"\n新版本号为"+update.getVersion());
                
                // A mandatory update passes 2 and sets only the first button text; otherwise it
                // passes 3 and also sets the second button text.
                if(update.isMandate()){//无法取消
                    dialog.setStrBtn(update.getBt_yes(), 2);
                }else{//可以取消
                    dialog.setStrBtn(update.getBt_yes(), 3);
                    dialog.setStrBtn2(update.getBt_no());
                }
                dialog.show();
            }
        }else if(ACTION_UPDATE_OP_ERROR.equals(action)){
            //取消操作dilog
            final Intent closeIntent = new Intent(ACTION_CLOSE_DIALOG);
            sendBroadcast(closeIntent);
        }
        // Returns the base Service restart mode unchanged.
        return super.onStartCommand(intent, flags, startId);
    }
    
    /**
     * Uses its own thread, not the shared pool. It writes url to hkgolden.apk in the cache
     * directory, deletes the file on an error or a short read, and starts the installer only after
     * hasSameSignatures passes.
     */
    private void download(final String url){
        downloading = true;//线程启动前就标记，第二个请求不会再下载
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                HttpClient mClient = new DefaultHttpClient();
                // The connect timeout is 20 s and the socket timeout is 45 s, both longer than the
                // 10 s and 30 s used by HttpUtilities.
                mClient.getParams().setParameter(
                        HttpConnectionParams.CONNECTION_TIMEOUT, 20 * 1000);
                mClient.getParams().setParameter(
                        HttpConnectionParams.SO_TIMEOUT, 45 * 1000);
                final HttpGet mGet = new HttpGet(url);
                InputStream is = null;
                FileOutputStream fos = null;
                // The path is built by plain concatenation, so the value from getCacheDir must
                // already end with a separator.
                final File file = new File(FileUtilities.getCacheDir(UpdateService.this)+"hkgolden.apk");
                try {
                    // The status code is not checked, so any body is written; a file that is not a
                    // valid APK gives a null archive in hasSameSignatures and is deleted there.
                    final HttpResponse response = mClient.execute(mGet);
                    final HttpEntity entity = response.getEntity();
                    long length = entity.getContentLength();
                    
                    is = entity.getContent();
                    if(is != null){
                        fos = new FileOutputStream(file);
                        byte[] buf = new byte[1024];
                        int ch = -1;
                        int count = 0;
                        // count adds up the bytes written so it can be compared with the declared
                        // length.
                        while( (ch = is.read(buf)) != -1){
                            fos.write(buf, 0, ch);
                            count += ch;
                        }
                        if(length>=0&&length!=count){//下载不完整（-1为未给长度）
                            // For example, a declared 2048 bytes with only 1500 received deletes
                            // the partial file; the finally block still runs on this return and
                            // clears downloading.
                            FileUtilities.delete(UpdateService.this,file.getPath());
                            return;
                        }
                    }
                    
                    fos.flush();
                } catch (final Exception e) {
                    // Any failure removes the partly written file so it is never handed to the
                    // installer.
                    FileUtilities.delete(UpdateService.this,file.getPath());
                    Debug.out("Download", "download error!");
                    return;
                } finally{ 
                    // Cleared on every exit path, including both early returns, so a later
                    // ACTION_UPDATE can try again.
                    downloading = false;
                    if(fos!=null){
                        try {
                            fos.close();
                        } catch (IOException e) { }
                    }
                    if(is!=null){
                        try {
                            is.close();
                        } catch (IOException e) { }
                    }
                }
                final String path = FileUtilities.getCacheDir(UpdateService.this) + "hkgolden.apk";
                if(FileUtilities.exists(UpdateService.this, path)){//开始安装
                    // An APK whose signer set differs from the installed app's is deleted, so the
                    // installer only ever sees builds signed with the same keys.
                    if(!hasSameSignatures(path)){
                        FileUtilities.delete(UpdateService.this, path);
                        Debug.out("Download", "apk signature mismatch!");
                        return;
                    }
                    Uri uri = Uri.fromFile(new File(path));
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    // NEW_TASK is required because startActivity is called from a service context,
                    // not from an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        }).start();
    }
    
    /**
     * Compares the signature set of the downloaded archive with that of the installed package,
     * ignoring order and duplicates. It returns false when the archive can't be read, has no
     * signatures, the installed package has none, or any exception occurs. An empty installed set
     * can never equal the archive's set, which must be non-empty to get this far.
     */
    private boolean hasSameSignatures(final String apkPath){
        try {
            final PackageManager pm = getPackageManager();
            final PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            final PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if(archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed == null || installed.signatures == null){
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            return false;
        }
    }
    
    @Override
    public void onDestroy() {
        
        // Nothing is released here, and a running download thread keeps going after the service is
        // destroyed.
        super.onDestroy();
    }

}
