/*
 * Handles a user broadcast: a UserAccount extra under UserAccount.TAG is inserted through the Save
 * singleton, and otherwise the UserAccount.DELETE string extra is passed to delete_user.
 */
package com.torrera.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torrera.entity.UserAccount;
import com.torrera.util.Save;

public class SavaBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		UserAccount userAccount = (UserAccount) intent
				.getSerializableExtra(UserAccount.TAG);
		if(userAccount!=null){
			Save.getSave().insert_user(userAccount);
		}else{
			Save.getSave().delete_user(intent.getStringExtra(UserAccount.DELETE));
			
		}
	}

}
