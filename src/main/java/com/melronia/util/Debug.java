/*
 * Writes timestamped diagnostic messages to logcat, to a stream the caller supplies, or to a file,
 * all controlled by the global debug flag. Each variant first rejects a null or empty tag with an
 * error log entry and then returns silently when debug is false. A null object is written as the
 * text "null".
 */
package com.melronia.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;

import org.apache.commons.lang.StringUtils;

public class Debug {

	/**
	 * Public and mutable; setting it to false silences all three out methods except the error
	 * logged for an empty tag.
	 */
	public static boolean debug = true;
	
	public static void out(final String tag,final Object object){
		if(StringUtils.isEmpty(tag)){
			Log.e("error", "tag is null");
			return;
		}
		if(!debug){
			return;
		}
		
		Log.i(tag, Calendar.getInstance().getTime()+": " + (object==null?"null":object.toString()));
	}
	
	public static void out(final String tag,final Object object,final OutputStream os){
		if(StringUtils.isEmpty(tag)){
			Log.e("error", "tag is null");
			return;
		}
		if(!debug){
			return;
		}
		try {
			// The caller keeps ownership of os: it is flushed but never closed. Each line reads
			// tag->time: message followed by a newline, encoded in the platform default charset.
			os.write(new StringBuilder().append(tag).append("->").append(Calendar.getInstance().getTime()).append(": ").append(object==null?"null":object.toString()).append("\n").toString().getBytes());
			os.flush();
		} catch (IOException e) {
			Log.e(tag, "out to outputstream failed!");
		}
	}
	
	/**
	 * append defaults to true when no flag is passed, and only the first value is read.
	 */
	public static void out(final String tag,final Object object,final File file ,final boolean... append){
		if(StringUtils.isEmpty(tag)){
			Log.e("error", "tag is null");
			return;
		}
		if(!debug){
			return;
		}
		// A missing file is created before the write. If the file exists but can't be written,
		// createNewFile returns false, so only the failure is logged and nothing is written.
		if(!file.exists() || !file.canWrite()){
			try {
				if(file.createNewFile()){
					FileWriter writer = null;
					try {
						writer = new FileWriter(file,append.length>=1?append[0]:true);
						
						writer.append(new StringBuilder().append(Calendar.getInstance().getTime()).append(": ").append(object==null?"null":object.toString()).append("\n").toString());
						writer.flush();
						
					} catch (IOException e) {
						Log.e(tag,"out to error file wrang!");
					}finally{
						if(writer!=null){
							try {
								writer.close();
							} catch (IOException e) {
								Log.e(tag,"close error file wrang!");
							}
						}
					}
				}else {
					Log.e(tag,"create error file failed!");
				}
			} catch (IOException e) {
				Log.e(tag,"create error file wrang!");
			}
		}else{
			FileWriter writer = null;
			try {
				writer = new FileWriter(file,append.length>=1?append[0]:true);
				
				writer.append(new StringBuilder().append(Calendar.getInstance().getTime()).append(": ").append(object==null?"null":object.toString()).append("\n").toString());
				writer.flush();
				
			} catch (IOException e) {
				Log.e(tag,"out to error file wrang!");
			}finally{
				if(writer!=null){
					try {
						writer.close();
					} catch (IOException e) {
						Log.e(tag,"close error file wrang!");
					}
				}
			}
		}
		
	}

}
