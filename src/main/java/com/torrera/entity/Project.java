package com.torrera.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A game type the user can apply to be a swim god for, as getWanlist gives it, with the state of
 * the user's application.
 */
public class Project implements Serializable {

	private static final long serialVersionUID = 1L;
	/** The entry's key in getWanlist's "data". */
	private String id;
	/** The game type's number ("type"), which sets the list order. */
	private String key;
	private String name;
	/** The group heading: 游戏 for type 1, 休闲娱乐 for type 2. */
	private String typeName = "";
	/** The icon's URL. */
	private String url;
	/** The levels a swim god can claim, lowest first. */
	private List<String> leves = new ArrayList<String>();
	/** 1 once the user has signed the swim-god agreement, else 0. */
	private int agreement;
	private String agreementUrl;
	/** 0 not applied, 1 in review, 2 passed, 3 failed, 4 change in review. */
	private int state;
	/** The state's label in the list and on the review screen. */
	private String text = "";
	/** What the review screen says under the label (the reason of a failure). */
	private String instructions = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<String> getLeves() {
		return leves;
	}

	public void setLeves(List<String> leves) {
		this.leves = leves;
	}

	public int getAgreement() {
		return agreement;
	}

	public void setAgreement(int agreement) {
		this.agreement = agreement;
	}

	public String getAgreementUrl() {
		return agreementUrl;
	}

	public void setAgreementUrl(String agreementUrl) {
		this.agreementUrl = agreementUrl;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getInstructions() {
		return instructions;
	}

	public void setInstructions(String instructions) {
		this.instructions = instructions;
	}
}
