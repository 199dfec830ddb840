/*
 * Carries one list item of a message thread as a Serializable bean: its id, title, author, last
 * reply date, reply count, status, body and rating. The date and status stay as strings exactly as
 * given, with no parsing or checks. Values enter through the full constructor or the setters and
 * leave through the getters or toString.
 */
package com.melronia.bean;

import java.io.Serializable;

public class List_ItemBean implements Serializable {
		/**
		 * Fixed at 1L, so serialized items stay readable only while this value is left unchanged.
		 */
		private static final long serialVersionUID = 1L;

		private long Message_ID;
		
		private String Message_Title;
		
		private long Author_ID;
		
		private String Author_Name;
		
		private String Last_Reply_Date;
		
		private int Total_Replies;
		
		private String Message_Status;
		
		private String Message_Body;
		
		private int Rating;

		public List_ItemBean(){}

		public List_ItemBean(long message_ID, String message_Title,
				long author_ID, String author_Name, String last_Reply_Date,
				int total_Replies, String message_Status, String message_Body,
				int rating) {
			// The fields start with capitals and the parameters with lowercase letters; since Java
			// names are case-sensitive, these assignments reach the fields without needing this.
			Message_ID = message_ID;
			Message_Title = message_Title;
			Author_ID = author_ID;
			Author_Name = author_Name;
			Last_Reply_Date = last_Reply_Date;
			Total_Replies = total_Replies;
			Message_Status = message_Status;
			Message_Body = message_Body;
			Rating = rating;
		}

		public long getMessage_ID() {
			return Message_ID;
		}

		public void setMessage_ID(long message_ID) {
			Message_ID = message_ID;
		}

		public String getMessage_Title() {
			return Message_Title;
		}

		public void setMessage_Title(String message_Title) {
			Message_Title = message_Title;
		}

		public long getAuthor_ID() {
			return Author_ID;
		}

		public void setAuthor_ID(long author_ID) {
			Author_ID = author_ID;
		}

		public String getAuthor_Name() {
			return Author_Name;
		}

		public void setAuthor_Name(String author_Name) {
			Author_Name = author_Name;
		}

		public String getLast_Reply_Date() {
			return Last_Reply_Date;
		}

		public void setLast_Reply_Date(String last_Reply_Date) {
			Last_Reply_Date = last_Reply_Date;
		}

		public int getTotal_Replies() {
			return Total_Replies;
		}

		public void setTotal_Replies(int total_Replies) {
			Total_Replies = total_Replies;
		}

		public String getMessage_Status() {
			return Message_Status;
		}

		public void setMessage_Status(String message_Status) {
			Message_Status = message_Status;
		}

		public String getMessage_Body() {
			return Message_Body;
		}

		public void setMessage_Body(String message_Body) {
			Message_Body = message_Body;
		}

		public int getRating() {
			return Rating;
		}

		public void setRating(int rating) {
			Rating = rating;
		}

		/**
		 * Leaves out the ids, date, status and body; for example, title "T", author "N", 5 replies
		 * and rating 2 give "帖子标题T发帖人名N回复数5评价值2".
		 */
		@Override
		public String toString() {
			return "帖子标题" + Message_Title + "发帖人名" + Author_Name + "回复数" + Total_Replies
					+ "评价值" + Rating;
		}

		
		
}
