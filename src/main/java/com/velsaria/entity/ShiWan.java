package com.velsaria.entity;

import com.velsaria.downlode.AppBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** One trial-play task (试玩任务): the game to play, its time span and the steps that earn rewards. */
public class ShiWan implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String content;
	private String game_id;
	private boolean web;//网页游戏
	private String startTime;
	private String endTime;
	private String pics;
	private String isrelease;
	/** True when the task counts minutes played, false when it counts days logged in. */
	private boolean mission_type;
	private String logindate;
	private String loginday;
	private boolean complete;//任务已完成
	private String gametime = "0";//已试玩的分钟数或天数
	private boolean receive;//任务已领取
	private String ps;
	/** Steps as maps with "id", "instructions", "complete" and "receive". */
	private List<Map<Object, Object>> list;
	private List<ChildShiWan> childs;
	private AppBean appBean;

	/**
	 * Builds a task from one item of the task list (mission-getmission). Returns null when a key is
	 * missing or has the wrong type.
	 */
	public static ShiWan createShiWan(String json) {
		try {
			JSONObject jb = new JSONObject(json);
			ShiWan shiWan = new ShiWan();
			shiWan.setId("" + jb.getInt("id"));
			shiWan.setName(jb.getString("title"));
			shiWan.setContent(jb.getString("content"));
			shiWan.setGame_id("" + jb.getInt("gameid"));
			shiWan.setWeb(2 == jb.getInt("game_type"));
			shiWan.setStartTime(jb.getString("star_time"));
			shiWan.setEndTime(jb.getString("end_time"));
			shiWan.setPics(jb.getString("pics"));
			shiWan.setIsrelease(jb.getString("isrelease"));
			shiWan.setMission_type(1 == jb.getInt("mission_type"));
			shiWan.setPs(jb.getString("ps"));
			shiWan.setChilds(createChilds(jb.getJSONArray("condition"), false));
			return shiWan;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Builds a task from one item of the user's own tasks (mission-getusermission), whose steps also
	 * carry their state. Returns null when a key is missing or has the wrong type.
	 */
	public static ShiWan createMyShiWan(String json) {
		try {
			JSONObject jb = new JSONObject(json);
			ShiWan shiWan = new ShiWan();
			shiWan.setId("" + jb.getInt("id"));
			shiWan.setGame_id("" + jb.getInt("gameid"));
			shiWan.setWeb(2 == jb.getInt("game_typ"));
			shiWan.setStartTime(jb.getString("star_time"));
			shiWan.setEndTime(jb.getString("end_tim"));
			shiWan.setName(jb.getString("title"));
			shiWan.setContent(jb.getString("content"));
			shiWan.setPics(jb.getString("pics"));
			shiWan.setMission_type(1 == jb.getInt("mission_type"));
			shiWan.setPs(jb.getString("ps"));
			// the user's own tasks are the ones they took
			shiWan.setReceive(true);
			shiWan.setLogindate(jb.getString("logindate"));
			shiWan.setLoginday("" + jb.getInt("loginday"));
			shiWan.setComplete(1 == jb.getInt("ustate"));
			shiWan.setGametime("" + jb.getInt("gametime"));
			shiWan.setChilds(createChilds(jb.getJSONArray("condition"), true));
			return shiWan;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static List<ChildShiWan> createChilds(JSONArray condition, boolean withState) throws JSONException {
		List<ChildShiWan> childs = new ArrayList<ChildShiWan>();
		for (int j = 0; j < condition.length(); j++) {
			JSONObject jb = condition.getJSONObject(j);
			ChildShiWan child = new ChildShiWan();
			child.setId("" + jb.getInt("m_id"));
			child.setCondition("" + jb.getInt("condition"));
			child.setPlat_money("" + jb.getInt("plat_money"));
			child.setExp("" + jb.getInt("exp"));
			if (withState) {
				child.setState(jb.getInt("state"));
			}
			childs.add(child);
		}
		return childs;
	}

	/** One step of a task: how much play it needs and what it pays. */
	public static class ChildShiWan implements Serializable {

		private static final long serialVersionUID = 1L;

		private String id;
		private String condition;//需要试玩的分钟数或天数
		private String plat_money;//奖励平台币
		private String exp;//奖励经验
		private int state;//1 已完成，可领取奖励

		/** The line shown for this step, made from its condition and rewards. */
		public String getContant() {
			return "试玩达到" + condition + "，获得经验：" + exp + "，获得平台币：" + plat_money;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getCondition() {
			return condition;
		}
		public void setCondition(String condition) {
			this.condition = condition;
		}
		public String getPlat_money() {
			return plat_money;
		}
		public void setPlat_money(String plat_money) {
			this.plat_money = plat_money;
		}
		public String getExp() {
			return exp;
		}
		public void setExp(String exp) {
			this.exp = exp;
		}
		public int getState() {
			return state;
		}
		public void setState(int state) {
			this.state = state;
		}
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getGame_id() {
		return game_id;
	}
	public void setGame_id(String game_id) {
		this.game_id = game_id;
	}
	public boolean isWeb() {
		return web;
	}
	public void setWeb(boolean web) {
		this.web = web;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getPics() {
		return pics;
	}
	public void setPics(String pics) {
		this.pics = pics;
	}
	public String getIsrelease() {
		return isrelease;
	}
	public void setIsrelease(String isrelease) {
		this.isrelease = isrelease;
	}
	public boolean getMission_type() {
		return mission_type;
	}
	public void setMission_type(boolean mission_type) {
		this.mission_type = mission_type;
	}
	public String getLogindate() {
		return logindate;
	}
	public void setLogindate(String logindate) {
		this.logindate = logindate;
	}
	public String getLoginday() {
		return loginday;
	}
	public void setLoginday(String loginday) {
		this.loginday = loginday;
	}
	public boolean isComplete() {
		return complete;
	}
	public void setComplete(boolean complete) {
		this.complete = complete;
	}
	public String getGametime() {
		return gametime;
	}
	public void setGametime(String gametime) {
		this.gametime = gametime;
	}
	public boolean isReceive() {
		return receive;
	}
	public void setReceive(boolean receive) {
		this.receive = receive;
	}
	public String getPs() {
		return ps;
	}
	public void setPs(String ps) {
		this.ps = ps;
	}
	public List<Map<Object, Object>> getList() {
		return list;
	}
	public void setList(List<Map<Object, Object>> list) {
		this.list = list;
	}
	public List<ChildShiWan> getChilds() {
		return childs;
	}
	public void setChilds(List<ChildShiWan> childs) {
		this.childs = childs;
	}
	public AppBean getAppBean() {
		return appBean;
	}
	public void setAppBean(AppBean appBean) {
		this.appBean = appBean;
	}
}
