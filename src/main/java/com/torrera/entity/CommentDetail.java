/*
 * Serializable comment record holding nicename, head, comment text, an integer star and
 * comment_time, built from JSON by getCommentDetail.
 */
package com.torrera.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <nicename,head comment star comment_time>
 * 
 */
public class CommentDetail implements Serializable {

	private static final long serialVersionUID = 6636366203718368699L;
	private String nicename;
	private String head;
	private String comment;
	private int star;
	private String comment_time;

	public String getNicename() {
		return nicename;
	}

	public void setNicename(String nicename) {
		this.nicename = nicename;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public String getComment_time() {
		return comment_time;
	}

	public void setComment_time(String comment_time) {
		this.comment_time = comment_time;
	}

	/**
	 * Reads the five keys named as the fields; a missing key, or a star value that is not a
	 * number, throws JSONException and no object is returned.
	 */
	public static CommentDetail getCommentDetail(JSONObject jo)
			throws JSONException {
		CommentDetail commentDetail = new CommentDetail();
		commentDetail.setNicename(jo.getString("nicename"));
		commentDetail.setHead(jo.getString("head"));
		commentDetail.setComment(jo.getString("comment"));
		// star is read as an int, so a fractional value such as 4.5 is truncated to 4.
		commentDetail.setStar(jo.getInt("star"));
		commentDetail.setComment_time(jo.getString("comment_time"));
		return commentDetail;
	}
}
