/*
 * Parses an order reply of the form {"state":..., "msg":...} into a bean.
 */
package com.pridarel.game.pay;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 下单返回：state 0 成功，100 提示 msg
 */
public class PayBean {
	/**
	 * Stays -1 when the JSON cannot be parsed or has no "state" key, because getInt throws before
	 * the field is set.
	 */
	private int state = -1;
	private String msg;

	public static PayBean create(String json, HashMap<String, String> params) {
		PayBean bean = new PayBean();
		try {
			JSONObject jso = new JSONObject(json);
			bean.state = jso.getInt("state");
			// Empty string when "msg" is absent.
			bean.msg = jso.optString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	public int getState() {
		return state;
	}

	public String getMsg() {
		return msg;
	}
}
