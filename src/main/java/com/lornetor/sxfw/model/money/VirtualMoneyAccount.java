/*
 * Holds an integer balance and buy count that are sent as the "moneyAccount" parameter of a
 * SecureSendable. getJson writes both values together with the inherited uid and the app package
 * from SXFWSettings. buildWithJson reads back only balance and buyCount, so uid and package are
 * not restored from JSON.
 */
package com.lornetor.sxfw.model.money;

import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.utils.json.simple.JSONObject;
import com.lornetor.sxfw.model.SecureSendable;

public class VirtualMoneyAccount extends SecureSendable {

	private static final String PARAMETER_NAME = "moneyAccount";

	private static final long serialVersionUID = 1L;

	private int accountBalance = 0;
	private int buyCount = 0;
	

	@Override
	public String getParameterName() {
		return PARAMETER_NAME;
	}

	@Override
	public JSONObject getJson() {
		JSONObject result = new JSONObject();
		
		result.put("uid", getUid());
		result.put("pkg", SXFWSettings.APP.getAppPackage());
		result.put("balance", accountBalance);
		result.put("buyCount", buyCount);
		
		return result;
	}

	@Override
	public void buildWithJson(JSONObject jsonObject) {
		// Reads the same two keys that getJson writes, replacing whatever values the account held
		// before.
		this.accountBalance = jsonObject.getInt("balance");
		this.buyCount = jsonObject.getInt("buyCount");
	}

	public int getAccountBalance() {
		return accountBalance;
	}

	public void setAccountBalance(int accountBalance) {
		this.accountBalance = accountBalance;
		dataChanged();
	}

	public int getBuyCount() {
		return buyCount;
	}

	public void setBuyCount(int buyCount) {
		this.buyCount = buyCount;
	}

	
}
