/*
 * Tests for the saved-accounts file and the update-check answer. PullParseDoubleTree turns an
 * id-keyed map of accounts into an XML string in which the account name does not appear in plain
 * text, and parses that string back into a map. JsonUtil.parseJsonToTitle returns a status number
 * and may write the static Tools.currVer.
 */
package com.torrera.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torrera.entity.UserAccount;
import com.velsaria.AppTestRunner;
import com.velsaria.util.JsonUtil;
import com.velsaria.util.Tools;

import java.io.ByteArrayInputStream;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Rules the start and the login rest on: the saved accounts file and the update check's answer. */
@RunWith(AppTestRunner.class)
public class SavedUsersTest {

	@Test
	public void aSavedAccountIsStoredEncryptedAndReadsBackAsWritten() throws Exception {
		UserAccount account = new UserAccount();
		account.setId("7");
		account.setName("player01");
		account.setPass("123456");
		account.setToken("0f3a");
		account.setIs_login(true);
		Map<String, UserAccount> accounts = new TreeMap<String, UserAccount>();
		accounts.put("7", account);
		// The same instance both writes and reads, so the encoding must round-trip within one
		// object.
		PullParseDoubleTree file = new PullParseDoubleTree();
		String xml = file.serialize(accounts);
		// The name must not appear as plain text in the stored XML.
		assertFalse(xml.contains("player01"));
		// The text is read back from UTF-8 bytes, and the account is looked up by its id key "7".
		UserAccount back = file.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).get("7");
		assertEquals("player01", back.getName());
		assertEquals("0f3a", back.getToken());
		assertTrue(back.isIs_login());
	}

	@Test
	public void theUpdateCheckTakesOnlyA200AnswerAndStopsAtAMissingKey() {
		// currVer is static, so it is set to a known value before its change is checked.
		Tools.currVer = "1.0";
		// A non-200 code returns 0 and leaves the version untouched.
		assertEquals(0, JsonUtil.parseJsonToTitle("{\"code\":500,\"msg\":\"busy\"}"));
		assertEquals("1.0", Tools.currVer);
		assertEquals(-1, JsonUtil.parseJsonToTitle("not json"));
		// A 200 answer that lacks the later keys still returns -1, but newversion has already been
		// stored, as the next line shows.
		assertEquals(-1, JsonUtil.parseJsonToTitle("{\"code\":200,\"data\":{\"newversion\":\"2.0\"}}"));
		assertEquals("2.0", Tools.currVer);
	}
}
