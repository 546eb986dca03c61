/*
 * Shows a settings list of five fixed rows (NUMBER, CARD, EMAIL, CHANGE_PASSWORD, CANCELLATION)
 * and opens a different screen per row depending on the current user's state. init reads the user
 * from the launching intent and fixes the row order. onResume attaches a fresh Adapter, whose
 * getView builds an AdapterView per row that both draws the row and picks its target intent. Row
 * clicks start that intent, and onActivityResult clears the phone or email on the shared user and
 * rebinds the list.
 */
package com.velsaria.access;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velsaria.Api.Account;
import com.velsaria.Api.Current;
import com.velsaria.R;
import com.velsaria.entity.MobileEmail;
import com.velsaria.util.ServiceGiftBagModule;
import com.torrera.QiPaUserinfoActivity;

import java.util.ArrayList;
import java.util.List;

public class SetActivity extends Activity {

	private boolean identityAuthentication = false;

	private ListView lv;
	private List<Type> types;
	/**
	 * Static, so the user object outlives this activity instance; init replaces it from the "user"
	 * extra on every create, and onActivityResult edits this same object in place.
	 */
	public static QiPaUserinfoActivity.User user;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set);
		init();
	}

	private void init()
	{
		ServiceGiftBagModule.getView("设置", this);
		user = (QiPaUserinfoActivity.User) getIntent().getSerializableExtra("user");
		token = ServiceGiftBagModule.getToken(this);
		lv = (ListView) findViewById(R.id.set);
		// Row order comes from this list, not from the enum declaration; getView indexes it
		// directly by position.
		types = new ArrayList<Type>();
		types.add(Type.NUMBER);
		types.add(Type.CARD);
		types.add(Type.EMAIL);
		types.add(Type.CHANGE_PASSWORD);
		types.add(Type.CANCELLATION);
	}

	@Override
	protected void onResume()
	{
		// A new adapter on every resume makes each row rebuild its target intent from the user's
		// current phone, email and identity status.
		lv.setAdapter(new Adapter());
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the presence of returned data matters; request and result codes are not checked. A
		// true "jiebang" extra clears the phone, anything else clears the email, so after
		// rebinding the EMAIL row opens BindMobileOrEmail instead of BindSuccessful.
		if(data!=null)
		{
			if(data.getBooleanExtra("jiebang", false))
				{
				user.setPhone("");
				Log.e("jiebang", "setPhone");
				}
			else
			{	
				user.setEmail("");
				Log.e("jiebang", "setEmail");
			}
			((BaseAdapter)lv.getAdapter()).notifyDataSetChanged();
		}
	}

	private class Adapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return types.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			Type type = types.get(position);
			// The holder, and with it the click target, is made on every bind, so a reused row
			// opens its own type's screen. setContant changes only the icon and text.
			if (null == convertView)
			{
				convertView = View.inflate(SetActivity.this,
						R.layout.my_center_view, null);
			}
			AdapterView av = new AdapterView(convertView, type);
			convertView.setTag(av);
			av.setContant(type);
			return convertView;
		}
	}

	/**
	 * Per-row holder and click handler: the constructor resolves where the row leads from its Type
	 * and the user fields, setContant fills the icon and label, and onClick launches the prepared
	 * intent.
	 */
	private class AdapterView implements View.OnClickListener
	{

		private Intent intent;
		private ImageView iv;
		private TextView tv;
		private Bundle bundle;

		public AdapterView(View view, Type type)
		{
			iv = (ImageView) view.findViewById(R.id.my_center_view_iv);
			tv = (TextView) view.findViewById(R.id.my_center_view_name);
			intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			if (type == Type.CHANGE_PASSWORD)
			{
				view.findViewById(R.id.my_center_view_tv).setVisibility(
						View.VISIBLE);
			}
			switch (type)
			{
				case NUMBER:
					// An empty phone string means unbound, matching the "" that onActivityResult
					// writes. Both branches pass a MobileEmail of type 0 under "appbean"; only the
					// bound branch adds the number and targets BindSuccessful.
					if (user.getPhone().isEmpty())
					{
						Bundle bundle = new Bundle();
						MobileEmail mobile = new MobileEmail();
						mobile.setType(0);
						bundle.putSerializable("appbean", mobile);
						intent.putExtras(bundle);
						intent.setClass(SetActivity.this,
								BindMobileOrEmail.class);
					} else
					{
						Bundle bundle = new Bundle();
						MobileEmail mobile = new MobileEmail();
						mobile.setType(0);
						mobile.setNumber(user.getPhone());
						bundle.putSerializable("appbean", mobile);
						intent.putExtras(bundle);
						intent.setClass(SetActivity.this,
								BindSuccessful.class);
					}			
					break;
				case CARD:
					// Identity status 0, 1, 2 and 3 map to IdentityAuthentication,
					// IdentitySuccessful, IdentityAudit and IdentityDefeat in that order.
					switch (user.getIsfcmauth())
					{
						case 0:
							intent.setClass(SetActivity.this,
									IdentityAuthentication.class);
							break;
						case 1:
							intent.setClass(SetActivity.this,
									IdentitySuccessful.class);
							break;
						case 2:
							intent.setClass(SetActivity.this,
									IdentityAudit.class);
							break;
						case 3:
							intent.setClass(SetActivity.this,
									IdentityDefeat.class);
							break;
					}
					break;
				case EMAIL:
					// Same pattern as NUMBER, but with MobileEmail type 1 and the email as the
					// number.
					if (user.getEmail().isEmpty())
					{
						MobileEmail mobile = new MobileEmail();
						bundle = new Bundle();
						mobile.setType(1);
						bundle.putSerializable("appbean", mobile);
						intent.putExtras(bundle);
						intent.setClass(SetActivity.this,
								BindMobileOrEmail.class);
					} else
					{
						MobileEmail mobile = new MobileEmail();
						bundle = new Bundle();
						mobile.setType(1);
						mobile.setNumber(user.getEmail());
						bundle.putSerializable("appbean", mobile);
						intent.putExtras(bundle);
						intent.setClass(SetActivity.this,
								BindSuccessful.class);
					}
					break;
				case CHANGE_PASSWORD:
					intent.setClass(SetActivity.this,
							ChangePasswordActivity.class);
					intent.putExtra("typeId", 2);
					break;
				case CANCELLATION:
					// Logout installs its own listener and returns early, so this row never gets
					// the shared onClick and its prepared intent goes unused.
					view.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							// With an empty token the click does nothing; otherwise a confirm
							// dialog opens whose cancel button has no handler and just closes it.
							if (!Current.getToken(SetActivity.this).isEmpty())
							{
								AlertDialog.Builder builder = new AlertDialog.Builder(
										SetActivity.this);
								builder.setTitle("确认注销")
										.setMessage("确定要注销吗？")
										.setIcon(
												android.R.drawable.ic_dialog_info)
										.setNegativeButton("取消", null);
								builder.setPositiveButton(
										"确认",
										new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(
													DialogInterface dialog,
													int which)
											{
												// Both calls look up Current.getUser when they run.
												// The token deletion comes first, then
												// deletCurrentUser gets the user, then the login
												// screen starts.
												Account.deletToken(
														SetActivity.this,
														Current.getUser(SetActivity.this));
												Current.deletCurrentUser(
														SetActivity.this,
														Current.getUser(SetActivity.this),
														"");
												Toast.makeText(
														SetActivity.this,
														"注销成功！",
														Toast.LENGTH_LONG)
														.show();
												Intent it = new Intent(
														SetActivity.this,
														QiPaLoginActivity.class);
												startActivity(it);
											}
										});
								builder.show();
							}
						}
					});
					return;
			}
			view.setOnClickListener(this);
		}

		public void setContant(Type type)
		{
			switch (type)
			{
				case NUMBER:
					iv.setImageResource(R.drawable.sou_03);
					tv.setText("帐号绑定");
					break;
				case CARD:
					iv.setImageResource(R.drawable.shenfen_03);
					tv.setText("身份认证");

					break;
				case EMAIL:
					iv.setImageResource(R.drawable.youxiang_03);
					tv.setText("邮箱绑定");
					break;
				case CHANGE_PASSWORD:
					iv.setImageResource(R.drawable.yaoshi_03);
					tv.setText("修改密码");
					break;
				case CANCELLATION:
					iv.setImageResource(R.drawable.tuichu_03);
					tv.setText("退出帐号");
					break;
			}
		}

		@Override
		public void onClick(View v)
		{
			// Every row uses request code 0, so onActivityResult cannot tell rows apart and relies
			// on the "jiebang" extra instead.
			SetActivity.this.startActivityForResult(intent, 0);
		}
	}

	private enum Type
	{
		NUMBER, CARD, EMAIL, CHANGE_PASSWORD, CANCELLATION;
	}
}
