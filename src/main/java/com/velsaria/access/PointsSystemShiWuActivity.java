/*
 * Lets the user redeem a points item for delivery. onCreate reads the item from the launching
 * intent, binds the views and shows a quantity of 1. Each onResume reloads the address list for
 * the stored token and shows the entry at index tag. The plus and minus views change the quantity
 * and recompute the point total, and tapping the address panel opens a picker. The confirm view
 * sends goods id, quantity and address id, then shows the server's code in one reusable dialog.
 * The shared intent and bundle fields carry the current address to PointsSystemAdress.
 */
package com.velsaria.access;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velsaria.R;
import com.velsaria.adapter.AddressListAdapter;
import com.velsaria.entity.JiFenDuiHuanClass;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.velsaria.util.ServiceGiftBagModule;
import com.velsaria.util.SmartImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointsSystemShiWuActivity extends Activity implements
		OnClickListener {
	private TextView tvtdress, tvtqr, tvname, tvjf,
			tvfanshi, tvgjs, tvgjf1, tvgjf2, etjs,dialog_gbca_fz, dialog_gbca_dhm,dialog_pssw_dhm,queding;
	private TextView tvjian, tvjia;
	private SmartImageView siv;
	private boolean bj = true, bjT = true;
	/**
	 * Selected address index. It is static, so a choice made in the picker survives into later
	 * instances of this screen within the same process and is reapplied on each reload.
	 */
	private static int tag = 0;

	private LinearLayout pointssystemshiwull;
	private TextView pointssystemshiwushr, pointssystemshiwunum,
			pointssystemshiwuregion1, pointssystemshiwuregion2,
			pointssystemshiwucode, pointssystemshiwuxgdz;
	private address add;
	private Dialog alertDialog;
	private  View layout;
	/**
	 * The token is appended directly to this base, so the string must end with the query key.
	 * Inside setPepoles, a local variable named address shadows this field only after the URL has
	 * been built.
	 */
	public static String address = "http://app.pointsmall.example/shop-address?token=";

	private JiFenDuiHuanClass pdc;
	private Context context;
	private Intent intent;
	private Bundle bundle;
	private AlertDialog dialog;
	/**
	 * Parsed address entries from the last successful reload. The picker dialog indexes into this
	 * list, and setPepoles clears and refills it in place.
	 */
	private List<address> adds = new ArrayList<address>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pointssystemshiwuactivity);
		pdc = (JiFenDuiHuanClass) getIntent().getSerializableExtra(
				"com.tutor.objecttran.ser");
		setView();
		setViewCotent();
	}

	@Override
	protected void onResume() {
		// Runs on first start and on every return to this screen, for example after editing an
		// address, so the panel always reflects the server's current list.
		setPepoles();
		super.onResume();
	}

	/**
	 * Downloads the address list and selects entry tag, or no entry at all. The request is
	 * asynchronous, so add stays as it was until the response arrives.
	 */
	private void setPepoles() {
		String token = ServiceGiftBagModule.getToken(context);
		AsyncHttpClient client = new AsyncHttpClient();
		// Uses the static URL field, which is still visible here because the local variable named
		// address is declared later.
		System.out.println(address + token);
		client.get(address + token, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				System.out.println(new String(responseBody));
				if (200 == statusCode) {
					try {
						JSONObject jb = new JSONObject(new String(responseBody));
						// All earlier state is reset before parsing: the list is emptied, add is
						// nulled and the panel is hidden. A code other than "1", or an empty data
						// array, therefore leaves no stale address on screen.
						if (adds != null) {
							adds.clear();
						}
						add = null;
						pointssystemshiwull.setVisibility(View.GONE);
						if ("1".equals(jb.getString("code"))) {
							JSONArray ja = jb.getJSONArray("data");

							for (int i = 0; i < ja.length(); i++) {

								// Each array element is re-serialised to text and parsed again by
								// address.setAdd.
								address address = new address();

								address.setAdd(ja.getJSONObject(i).toString());

								adds.add(address);

							}
							// If the saved index is out of range, add stays null and the panel
							// stays hidden; for example, tag 2 with only two entries. Confirm then
							// routes to the address screen instead of sending a request.
							if (adds.size() > tag) {
								add = adds.get(tag);

								System.out.println(""+add.getCode());
								setAddress();
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ServiceGiftBagModule.getToast("链接服务器失败", context);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ServiceGiftBagModule.getToast("无网络", context);

			}
		});
	}

	private void setViewCotent() {
		tvname.setText(pdc.getGoods_name());
		tvjf.setText(pdc.getPrice() + "积分");
		// Assumes the item has at least one picture URL; only the first is shown.
		siv.setImageUrl(pdc.getPic1().get(0));
		tvfanshi.setText("兑换方法");
		setViewContent1(1);
	}

	/**
	 * Fills the address panel from add and makes it visible. Callers must set add to a non-null
	 * entry first.
	 */
	private void setAddress() {
		pointssystemshiwull.setVisibility(View.VISIBLE);
		pointssystemshiwushr.setText(add.getReal_name());
		pointssystemshiwunum.setText(add.getTel());
		pointssystemshiwuregion1.setText(add.getRegion());
		pointssystemshiwuregion2.setText(add.getAddress());
		pointssystemshiwucode.setText(add.getCode());

	}

	/**
	 * Shows quantity i and the total price times i in both total views. For example, price 200
	 * with i = 3 gives 600.0, because the Float product is concatenated as a float.
	 */
	private void setViewContent1(int i) {
		Float jifen = new Float(pdc.getPrice());
		tvgjf1.setText("合计：" + jifen * i + "积分");
		tvgjf2.setText("合计：" + jifen * i + "积分");
		etjs.setText(i + "");
		tvgjs.setText("共" + i + "件奖品");
	}

	// 自定义一个Handler
	private Handler mHandler = new Handler() {
		// Re-reads the quantity shown in etjs and redraws the totals from it. It throws
		// NumberFormatException if that text is not an integer.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int shuliang3 = new Integer(etjs.getText().toString());

			setViewContent1(shuliang3);
			System.out.println("走没走");
		}
	};

	/**
	 * 布局界面
	 */
	private void setView() {
		// context is first set here. onResume and every click handler rely on it, which works
		// because onCreate runs before them.
		context = this;
		ServiceGiftBagModule.getView("实物兑换", context);
		intent = new Intent();
		
		intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		
		bundle = new Bundle();

		tvtdress = (TextView) findViewById(R.id.pointssystemshiwuactivitytvt);
		tvtdress.setOnClickListener(this);
		tvname = (TextView) findViewById(R.id.pointssystemshiwuactivityname);
		tvjf = (TextView) findViewById(R.id.pointssystemshiwuactivityjifen);
		tvjia = (TextView) findViewById(R.id.pointssystemshiwuactivityjiatv);
		tvjia.setOnClickListener(this);
		tvjia.setText("+");
		tvjian = (TextView) findViewById(R.id.pointssystemshiwuactivityjiantv);
		tvjian.setText("-");
		tvjian.setOnClickListener(this);

		tvfanshi = (TextView) findViewById(R.id.pointssystemshiwuactivitypsfs);
		tvgjs = (TextView) findViewById(R.id.pointssystemshiwuactivityjs);

		tvgjf1 = (TextView) findViewById(R.id.pointssystemshiwuactivityxyjf1);
		tvgjf2 = (TextView) findViewById(R.id.pointssystemshiwuactivityxyjf2);
		tvtqr = (TextView) findViewById(R.id.pointssystemshiwuactivityqr);
		tvtqr.setOnClickListener(this);
		etjs = (TextView) findViewById(R.id.pointssystemshiwuactivityet);
		siv = (SmartImageView) findViewById(R.id.pointssystemshiwuactivitysiv);
		
		pointssystemshiwull = (LinearLayout) findViewById(R.id.pointssystemshiwull);
		// Stays hidden until an address has been loaded and selected.
		pointssystemshiwull.setVisibility(View.GONE);
		pointssystemshiwull.setOnClickListener(this);
		pointssystemshiwushr = (TextView) findViewById(R.id.pointssystemshiwushr);
		pointssystemshiwunum = (TextView) findViewById(R.id.pointssystemshiwunum);
		pointssystemshiwuregion1 = (TextView) findViewById(R.id.pointssystemshiwuregion1);
		pointssystemshiwuregion2 = (TextView) findViewById(R.id.pointssystemshiwuregion2);
		pointssystemshiwucode = (TextView) findViewById(R.id.pointssystemshiwucode);
		pointssystemshiwuxgdz = (TextView) findViewById(R.id.pointssystemshiwuxgdz);
		pointssystemshiwuxgdz.setOnClickListener(this);
		
		//设置dialog自定义框
		layout = getLayoutInflater().inflate(
				R.layout.dialog_pssw,
				(ViewGroup) findViewById(R.id.dialog_pssw_ll));
		// One dialog view is inflated once and reused for every result message. Only the text view
		// is changed before each show.
		dialog_pssw_dhm=(TextView) layout.findViewById(R.id.dialog_pssw_dhm);
		queding=(TextView) layout.findViewById(R.id.queding);
		queding.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		dialog=new AlertDialog.Builder(context)
		.setView(layout).create();
		// Back cannot close it; only the queding view dismisses it.
		dialog.setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pointssystemshiwuxgdz:
		case R.id.pointssystemshiwuactivitytvt:

			// Both ids open PointsSystemAdress through the same reused intent. The edit view
			// attaches the current address, while the other view strips any address left over from
			// an earlier click so the target screen gets none.
			if (v.getId() == R.id.pointssystemshiwuxgdz) {
				bundle.putSerializable("com.tutor.objecttran.ser", add);
			} else {
				bundle.remove("com.tutor.objecttran.ser");
				intent.removeExtra("com.tutor.objecttran.ser");
			}
			intent.putExtras(bundle);
			intent.setClass(PointsSystemShiWuActivity.this, PointsSystemAdress.class);
			startActivity(intent);
			break;

		case R.id.pointssystemshiwuactivityjiatv:
			// Increments with no upper bound and mirrors the new value into etjs and both totals.
			int shuliang1 = new Integer(etjs.getText().toString());
			shuliang1++;
			etjs.setText(shuliang1 + "");
			setViewContent1(shuliang1);
			break;
		case R.id.pointssystemshiwuactivityjiantv:
			int shuliang2 = new Integer(etjs.getText().toString());
			// The quantity never goes below 1; pressing minus at 1 keeps it at 1.
			if (shuliang2 > 1) {
				shuliang2--;
			}
			etjs.setText(shuliang2 + "");
			setViewContent1(shuliang2);
			break;

		case R.id.pointssystemshiwuactivityqr:
			// With no selected address, this overwrites the shared bundle's entry with null and
			// opens the address screen instead of submitting.
			if (add == null) {
				bundle.putSerializable("com.tutor.objecttran.ser", add);
				intent.putExtras(bundle);
				intent.setClass(PointsSystemShiWuActivity.this,
						PointsSystemAdress.class);
				startActivity(intent);
				return;
			}
			// Disabled so a second tap cannot send a duplicate request while this one is in
			// flight. onFailure re-enables it, and onSuccess does so once the body has parsed.
			tvtqr.setEnabled(false);
			pdc.setNo(etjs.getText().toString());

			String token = ServiceGiftBagModule.getToken(context);
			// addressid 收货地址id
			String u = PointsSystemContentActivity.charge + "?token="
					+ token + "&goods_id=" + pdc.getGoods_id() + "&number="
					+ pdc.getNo() + "&addressid=" + add.getId();

			AsyncHttpClient client = new AsyncHttpClient();
			System.out.println(u);
			client.get(u, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					try {
						JSONObject jo = new JSONObject(new String(responseBody));
						tvtqr.setEnabled(true);
						// The code string is parsed as an integer; codes 1 through 7 each show
						// their own message in the shared dialog.
						switch (new Integer(jo.getString("code"))) {
						case 1:
							dialog_pssw_dhm.setText("兑换成功");
							dialog.show();
							break;
						case 2:
							dialog_pssw_dhm.setText("请重新登陆");
							dialog.show();
							break;
						case 3:
							dialog_pssw_dhm.setText("兑换次数过多");
							dialog.show();
							break;
						case 4:
							dialog_pssw_dhm.setText("兑换失败");
							dialog.show();
							break;
						case 5:
							dialog_pssw_dhm.setText("余额不足");
							dialog.show();
							break;
						case 6:
							dialog_pssw_dhm.setText("库存不足");
							dialog.show();
							break;
						case 7:
							dialog_pssw_dhm.setText("请填写地址");
							dialog.show();
							break;
						// Any other code shows nothing.
						default:
							break;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

					System.out.println(new String(responseBody));
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					ServiceGiftBagModule.getToast("无网络", context);
					tvtqr.setEnabled(true);
				}
			});

			break;

		// Opens the picker built from the currently loaded list.
		case R.id.pointssystemshiwull:
			changAdd();
			break;
		default:
			break;
		}
	}

	/**
	 * 创建dialog
	 */
	
	private void changAdd() {
		
		// setContentView is applied to the window after show(), so the custom list replaces the
		// content AlertDialog sets up when it is first shown.
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setCancelable(false);
		alertDialog.show();
		Window window = alertDialog.getWindow();
		final View view = LayoutInflater.from(context).inflate(
				R.layout.address_list, null);
		ListView list = (ListView) view.findViewById(R.id.address_list_list);
		AddressListAdapter adapter = new AddressListAdapter(adds, context);
		list.setAdapter(adapter);
		window.setContentView(view);
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Saves the chosen index in the static tag, so the next reload in onResume selects
				// the same position.
				tag = position;
				add = adds.get(tag);
				setAddress();
				alertDialog.dismiss();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only requestCode 0 with resultCode 0 and a non-null intent replace the current item with
		// the one returned.
		if (data != null && requestCode == 0 && resultCode == 0) {
			pdc = (JiFenDuiHuanClass) data
					.getSerializableExtra("com.tutor.objecttran.ser");

		}

	}

	/**
	 * Requests an exchange for the item and reads data[0].apps[0] under the key "true" as the
	 * success flag.
	 */
	private void tijiao() {
		String token = ServiceGiftBagModule.getToken(context);
		AsyncHttpClient client = new AsyncHttpClient();

		client.get("http://app.pointsmall.example/box-/jifenshiwu.html"
				+ "?tag=45&pointsexchangeId=" + pdc.getGoods_id() + "&token="
				+ token, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (200 == statusCode) {
					try {
						JSONObject jb = new JSONObject(new String(responseBody));
						// The code is compared as the string "1". Any other value re-sends the
						// same request by calling this method again.
						if ("1".equals(jb.get("code"))) {
							JSONArray ja = jb.getJSONArray("data");
							JSONArray ja1 = ja.getJSONObject(0).getJSONArray(
									"apps");
							JSONObject jo = ja1.getJSONObject(0);

							boolean f = jo.getBoolean("true");
							if (f) {
								tvtqr.setEnabled(false);
								ServiceGiftBagModule.getToast("兑换成功", context);
							} else {

								ServiceGiftBagModule.getToast("兑换失败", context);
							}
						} else {
							tijiao();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ServiceGiftBagModule.getToast("链接服务器失败", context);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ServiceGiftBagModule.getToast("无网络", context);

			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		bj = false;
	}

	/**
	 * Serializable so an entry can travel in the bundle extras passed to PointsSystemAdress.
	 */
	public static class address implements Serializable {

		private static final long serialVersionUID = 1L;
		private String id;
		private String real_name;
		private String address;
		private String tel;
		private String code;
		private String region;
		/**
		 * Parsed from the JSON key "default"; it stays 0 if parsing stops earlier.
		 */
		private int default1 = 0;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getTel() {
			return tel;
		}

		public void setTel(String tel) {
			this.tel = tel;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getReal_name() {
			return real_name;
		}

		public void setReal_name(String real_name) {
			this.real_name = real_name;
		}

		public int getDefault1() {
			return default1;
		}

		public void setDefault1(int default1) {
			this.default1 = default1;
		}

		public String getRegion() {
			return region;
		}

		public void setRegion(String region) {
			this.region = region;
		}

		/**
		 * Fields are set in the order shown. If a key is missing, the exception stops parsing, so
		 * earlier fields keep their values and later ones keep their defaults. For example, a
		 * missing "code" leaves code, real_name and region null and default1 at 0.
		 */
		public void setAdd(String json) {
			try {
				JSONObject jo = new JSONObject(json);
				this.setAddress(jo.getString("address"));
				this.setId(jo.getString("id"));
				this.setTel(jo.getString("tel"));
				this.setCode(jo.getString("code"));
				this.setReal_name(jo.getString("real_name"));
				this.setDefault1(new Integer(jo.getString("default")));
				this.setRegion(jo.getString("region"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
}
