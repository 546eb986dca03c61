/*
 * Checks that Check.get_check reads the server's check-in JSON: a boolean flag, numbers kept as
 * strings, and a day array turned into a list of strings. A day field that is a string rather than
 * an array must give an empty list.
 */
package com.torrera.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.velsaria.AppTestRunner;

@RunWith(AppTestRunner.class)
public class CheckTest {

	@Test
	public void parsesTheServersCheckInData() throws Exception {
		// The day count and experience are sent as JSON strings, and the getters return those same
		// strings.
		Check check = Check.get_check(new JSONObject("{\"check\":true,\"newDay\":\"2026-12-17\",\"checkDay\":\"3\","
				+ "\"userMoney\":\"12\",\"userExperience\":\"40\",\"listCheckDay\":[\"2026-12-14\",\"2026-12-15\"]}"));
		assertTrue(check.isCheck());
		assertEquals("3", check.getCheckDay());
		assertEquals("40", check.getUserExperience());
		assertEquals(Arrays.asList("2026-12-14", "2026-12-15"), check.getListCheckDay());
	}

	@Test
	public void aDayListThatIsNoArrayGivesAnEmptyList() throws Exception {
		// Here listCheckDay is an empty string instead of an array, and the result must be an
		// empty list.
		Check check = Check.get_check(new JSONObject("{\"check\":false,\"newDay\":\"\",\"checkDay\":\"0\","
				+ "\"userMoney\":\"0\",\"userExperience\":\"0\",\"listCheckDay\":\"\"}"));
		assertTrue(check.getListCheckDay().isEmpty());
	}
}
