/*
 * Settings screen for the user passed in as the "user" extra, which is kept in a static field.
 * Each row opens a screen chosen from that user's state. The phone and email rows go to a bind
 * screen when the value is empty and to a bound screen otherwise, and the identity row picks one
 * of four screens from the verification status. Switching account opens another screen and closes
 * this one. Logging out asks for confirmation only when a token is saved for the current id.
 */
package com.torrera;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.velsaria.R;
import com.velsaria.entity.MobileEmail;
import com.torrera.QiPaUserinfoActivity.User;
import com.torrera.util.SaveUser;
import com.torrera.util.TopViewUtile;
import com.torrera.util.Util;

public class SetActivity extends Activity implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance and stays set after this screen closes; each run
     * of initView replaces it.
     */
    public static User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myset);
        initView();
    }

    private void initView() {
        user = (User) getIntent().getSerializableExtra("user");
        TopViewUtile.setTopView("设置", this);
        findViewById(R.id.account).setOnClickListener(this);
        findViewById(R.id.attestation).setOnClickListener(this);
        findViewById(R.id.email).setOnClickListener(this);
        findViewById(R.id.changepassword).setOnClickListener(this);
        findViewById(R.id.out).setOnClickListener(this);
        findViewById(R.id.switch_account).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //帐号绑定
            case R.id.account:
                // Only an empty string counts as unbound. In that case the bind screen gets a
                // MobileEmail with type 0 and no number.
                if ("".equals(user.getPhone())) {
                    Bundle bundle = new Bundle();
                    MobileEmail mobile = new MobileEmail();
                    mobile.setType(0);
                    bundle.putSerializable("appbean", mobile);
                    intent.putExtras(bundle);
                    intent.setClass(SetActivity.this, BindMobileOrEmail.class);
                } else {
                    Bundle bundle = new Bundle();
                    MobileEmail mobile = new MobileEmail();
                    // Type 0 marks a phone number, and the bound screen also receives the number
                    // itself.
                    mobile.setType(0);
                    mobile.setNumber(user.getPhone());
                    bundle.putSerializable("appbean", mobile);
                    intent.putExtras(bundle);
                    intent.setClass(SetActivity.this, BindSuccessful.class);
                }
                startActivity(intent);
                break;
            //实名认证
            case R.id.attestation:
                // The status value picks the destination screen, and only the values 0 to 3 are
                // handled.
                switch (user.getIsfcmauth()) {
                    case 0://未认证
                        intent.setClass(SetActivity.this, IdentityAuthentication.class);
                        break;
                    case 1://认证成功
                        intent.setClass(SetActivity.this, IdentitySuccessful.class);
                        break;
                    case 2://审核中
                        intent.setClass(SetActivity.this, IdentityAudit.class);
                        break;
                    case 3:// 失败
                        intent.setClass(SetActivity.this, IdentityDefeat.class);
                        break;
                    default:
                        break;
                }
                startActivity(intent);
                break;
            //绑定邮箱
            case R.id.email:
                if ("".equals(user.getEmail())) {
                    MobileEmail mobile = new MobileEmail();
                    Bundle bundle = new Bundle();
                    // Same pattern as the account row, but with type 1 for email.
                    mobile.setType(1);
                    bundle.putSerializable("appbean", mobile);
                    intent.putExtras(bundle);
                    intent.setClass(SetActivity.this, BindMobileOrEmail.class);
                } else {
                    MobileEmail mobile = new MobileEmail();
                    Bundle bundle = new Bundle();
                    mobile.setType(1);
                    mobile.setNumber(user.getEmail());
                    bundle.putSerializable("appbean", mobile);
                    intent.putExtras(bundle);
                    intent.setClass(SetActivity.this, BindSuccessful.class);
                }
                startActivity(intent);
                break;
            //修改密码
            case R.id.changepassword:
                intent.setClass(SetActivity.this, ChangePasswordActivity.class);
                startActivity(intent);
                break;

            //切换帐号
            case R.id.switch_account:
                switch_account();
                break;
            //注销
            case R.id.out:
                showOutDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 切换帐号
     */
    private void switch_account() {
        // Calling finish() after startActivity closes settings, so pressing back on the switch
        // screen does not return here.
        intent.setClass(this, SwitchAccountActivity.class);
        startActivity(intent);
        finish();
    }

    private void showOutDialog() {
        // Reads the saved current id and that id's token. A non-empty token is taken as logged in,
        // and only then is the confirmation dialog shown.
        String i = SaveUser.select_id(this);
        String token = SaveUser.select_user_token(this, i);
        if (!"".equals(token)) {
            loginOut();
        }
    }

    private void loginOut() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // The custom layout is set on the window after show(), because an AlertDialog installs its
        // own content when first shown and would replace a view set earlier.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        View view = View.inflate(this, R.layout.login_out_dialog, null);
        view.findViewById(R.id.login_out_queding).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logout is recorded for the saved current id, the same id whose token was
                        // checked, and then both the dialog and this screen are closed.
                        SaveUser.set_dis_login(SetActivity.this, SaveUser.select_id(SetActivity.this));
                        Util.Toast("注销成功！");
                        alertDialog.dismiss();
                        finish();
                    }
                });
        view.findViewById(R.id.login_out_cancer).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
        window.setContentView(view);
    }

}
