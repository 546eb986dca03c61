package com.torrera;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velsaria.R;
import com.torrera.view.QPImageView;
import com.velsaria.access.InterestActivity;
import com.velsaria.access.Professional;
import com.velsaria.access.SignatureActivity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's profile: the head picture, names and personal details of the {@link User} passed in
 * under "user"; each detail's row opens the screen that edits it.
 */
public class QiPaUserinfoActivity extends Activity implements View.OnClickListener {
	/** Request codes: the nickname and the school are edited in SetTextActivity, the rest in their own screens. */
	private static final int NAME = 1, SCHOOL = 2, EDIT = 3;
	private static final int[] ROWS = { R.id.userinfo_name_ll, R.id.userinfo_age_ll, R.id.userinfo_constellation_ll,
			R.id.userinfo_signature_ll, R.id.userinfo_professional_ll, R.id.userinfo_school_ll, R.id.userinfo_interest_ll };
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		user = (User) getIntent().getSerializableExtra("user");
		show();
		for (int row : ROWS)
			findViewById(row).setOnClickListener(this);
	}

	private void show() {
		ImageLoader.getInstance().displayImage(user.getHead(),
				(ImageView) findViewById(R.id.userinfo_head),
				QPImageView.MyDisplayImageOptions());
		setText(R.id.userinfo_name, user.getName());
		setText(R.id.userinfo_mood, user.getSignature());
		setText(R.id.userinfo_shenfen, getAuth(user.getIsfcmauth()));
		setText(R.id.userinfo_name_tv, user.getNicename());
		// Sex 1 is male, 0 other, anything else female, as IdentityAuthentication reads it.
		setText(R.id.userinfo_sex_tv, user.getSex() == 0 ? "其他"
				: user.getSex() == 1 ? "男" : "女");
		setText(R.id.userinfo_age_tv, user.getAge());
		setText(R.id.userinfo_constellation_tv, user.getConstellation());
		setText(R.id.userinfo_signature_tv, user.getSignature());
		setText(R.id.userinfo_professional_tv, user.getProfessional());
		setText(R.id.userinfo_school_tv, user.getSchool());
		setText(R.id.userinfo_interest_tv, user.getInterest());
	}

	/** A row opens the screen that edits its detail; the birthday gives age and constellation. */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userinfo_name_ll:
			edit(NAME, "昵称", user.getNicename());
			break;
		case R.id.userinfo_school_ll:
			edit(SCHOOL, "学校", user.getSchool());
			break;
		case R.id.userinfo_age_ll:
		case R.id.userinfo_constellation_ll:
			open(AgeActivity.class);
			break;
		case R.id.userinfo_signature_ll:
			open(SignatureActivity.class);
			break;
		case R.id.userinfo_professional_ll:
			open(Professional.class);
			break;
		case R.id.userinfo_interest_ll:
			open(InterestActivity.class);
			break;
		default:
			break;
		}
	}

	private void open(Class<?> screen) {
		startActivityForResult(new Intent(this, screen).putExtra("user", user), EDIT);
	}

	private void edit(int request, String name, String text) {
		startActivityForResult(new Intent(this, SetTextActivity.class).putExtra(SetTextActivity.NAME, name)
				.putExtra(SetTextActivity.SUBMIT_NAME, "保存").putExtra(SetTextActivity.CONTANT, text), request);
	}

	/** An edit screen hands back the user as changed; a text from SetTextActivity is stored first. */
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null)
			return;
		if (requestCode == EDIT) {
			user = (User) data.getSerializableExtra("user");
			show();
		} else if (requestCode == NAME || requestCode == SCHOOL) {
			final String text = data.getStringExtra(SetTextActivity.CONTANT);
			ModifyInfor.send(requestCode == NAME ? "nickname" : "school", text, new Runnable() {
				@Override
				public void run() {
					if (requestCode == NAME)
						user.setNicename(text);
					else
						user.setSchool(text);
					show();
				}
			});
		}
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	/** The real-name check's state, 0 to 3 as SetActivity reads isfcmauth. */
	private static String getAuth(int isfcmauth) {
		switch (isfcmauth) {
		case 1:
			return "已认证";
		case 2:
			return "审核中";
		case 3:
			return "认证失败";
		default:
			return "未认证";
		}
	}

	/**
	 * A member's profile as the server's member info ("data" of mmember) gives it, plus the account
	 * balance. Sex and isfcmauth are ints; isfcmauth is the real-name check's state (0 none, 1
	 * passed, 2 in review, 3 failed).
	 */
	public static class User implements Serializable {
		private static final long serialVersionUID = 1L;
		private String name;
		private int sex;
		private String uid;
		private String nicename;
		private String age;
		private String y;
		private String m;
		private String d;
		private String constellation;
		private String signature;
		private String professional;
		private String school;
		private String interest;
		private String head;
		private String background;
		private String idCard;
		private String phone;
		private int isfcmauth;
		private String email;
		private String account;

		/**
		 * Reads a member from the "data" object of the member info. Every key must be there, or
		 * this throws; context is not read.
		 */
		public static User getUser(JSONObject jo, Context context)
				throws JSONException {
			User user = new User();
			user.setName(jo.getString("username"));
			user.setSex(jo.getInt("gender"));
			user.setUid(jo.getString("uid"));
			user.setNicename(jo.getString("nicename"));
			user.setAge(jo.getString("age"));
			user.setY(jo.getString("birthY"));
			user.setM(jo.getString("birthM"));
			user.setD(jo.getString("birthD"));
			user.setConstellation(jo.getString("constellation"));
			user.setSignature(jo.getString("signature"));
			user.setProfessional(jo.getString("professional"));
			user.setSchool(jo.getString("school"));
			user.setInterest(jo.getString("interest"));
			user.setHead(jo.getString("head"));
			user.setBackground(jo.getString("background"));
			user.setIdCard(jo.getString("idCard"));
			user.setPhone(jo.getString("phone"));
			user.setIsfcmauth(jo.getInt("isfcmauth"));
			user.setEmail(jo.getString("email"));
			return user;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getSex() {
			return sex;
		}

		public void setSex(int sex) {
			this.sex = sex;
		}

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getNicename() {
			return nicename;
		}

		public void setNicename(String nicename) {
			this.nicename = nicename;
		}

		public String getAge() {
			return age;
		}

		public void setAge(String age) {
			this.age = age;
		}

		/** Year of birth. */
		public String getY() {
			return y;
		}

		public void setY(String y) {
			this.y = y;
		}

		/** Month of birth. */
		public String getM() {
			return m;
		}

		public void setM(String m) {
			this.m = m;
		}

		/** Day of birth. */
		public String getD() {
			return d;
		}

		public void setD(String d) {
			this.d = d;
		}

		public String getConstellation() {
			return constellation;
		}

		public void setConstellation(String constellation) {
			this.constellation = constellation;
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

		public String getIdCard() {
			return idCard;
		}

		public void setIdCard(String idCard) {
			this.idCard = idCard;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public int getIsfcmauth() {
			return isfcmauth;
		}

		public void setIsfcmauth(int isfcmauth) {
			this.isfcmauth = isfcmauth;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		/** The account balance, from the member info's "account". */
		public String getAccount() {
			return account;
		}

		public void setAccount(String account) {
			this.account = account;
		}
	}
}
