/*
 * Holds a god's profile as the member info reply's data object gives it, built in one pass by
 * getPersonalYouShen. Age and the real-name check state are read as ints, so the server may send
 * them as numbers or numeric strings; the other fields are kept as strings. Gender, profession and
 * the check state keep their raw values, and this class maps none of them to labels.
 */
package com.torrera.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/** A god's (game companion's) profile, as the member info reply ("data") gives it. */
public class PersonalYouShen implements Serializable {
	private static final long serialVersionUID = 1L;
	private String uid;
	private String username;
	private String nicename;
	private String head;
	/** URL of the picture behind the profile's header. */
	private String background;
	/**
	 * An int, unlike the string age of NearbyPeopleInfo and Dynamic, so a missing or non-numeric
	 * age makes the whole parse fail.
	 */
	private int age;
	/** "1" is male; anything else is shown as female. */
	private String gender;
	private String constellation;
	/** The real-name check's state: 0 none, 1 passed, 2 in review, 3 failed. */
	private int isfcmauth;
	/**
	 * Kept as the server's text; no number is parsed out of it.
	 */
	private String distance;
	private String lasttime;
	private String signature;
	/** One of the profession labels ZiLiaoFragment knows (e.g. "学生"), or free text. */
	private String professional;
	private String school;
	private String interest;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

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

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public int getIsfcmauth() {
		return isfcmauth;
	}

	public void setIsfcmauth(int isfcmauth) {
		this.isfcmauth = isfcmauth;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getLasttime() {
		return lasttime;
	}

	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getProfessional() {
		return professional;
	}

	public void setProfessional(String professional) {
		this.professional = professional;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getInterest() {
		return interest;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	/**
	 * Builds a profile from the reply's "data" object. Every key is required; a missing one throws
	 * JSONException.
	 */
	public static PersonalYouShen getPersonalYouShen(JSONObject jo) throws JSONException {
		// Each key is read in field order, so the first missing one decides which JSONException
		// the caller sees, and nothing is returned half filled.
		PersonalYouShen personalYouShen = new PersonalYouShen();
		personalYouShen.setUid(jo.getString("uid"));
		personalYouShen.setUsername(jo.getString("username"));
		personalYouShen.setNicename(jo.getString("nicename"));
		personalYouShen.setHead(jo.getString("head"));
		personalYouShen.setBackground(jo.getString("background"));
		// getInt coerces numeric strings, so "20" becomes 20, and "20.9" becomes 20 because the
		// fraction is cut.
		personalYouShen.setAge(jo.getInt("age"));
		personalYouShen.setGender(jo.getString("gender"));
		personalYouShen.setConstellation(jo.getString("constellation"));
		// Any int is accepted; only 0 to 3 have a meaning listed on the field, and any other value
		// is stored unchanged.
		personalYouShen.setIsfcmauth(jo.getInt("isfcmauth"));
		personalYouShen.setDistance(jo.getString("distance"));
		personalYouShen.setLasttime(jo.getString("lasttime"));
		personalYouShen.setSignature(jo.getString("signature"));
		// Stored as sent, whether it is one of the known labels or free text.
		personalYouShen.setProfessional(jo.getString("professional"));
		personalYouShen.setSchool(jo.getString("school"));
		// Like school, interest must be present as a key even when its value is empty.
		personalYouShen.setInterest(jo.getString("interest"));
		return personalYouShen;
	}
}
