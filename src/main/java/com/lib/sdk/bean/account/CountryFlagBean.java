/*
 * Holds one country entry read from JSON: fastjson maps the keys remark, head, def and rule onto
 * the four fields through their @JSONField names. The Java field names can therefore change
 * without affecting parsing, but the annotation names must match the JSON keys.
 */
package com.lib.sdk.bean.account;

import com.alibaba.fastjson.annotation.JSONField;

public class CountryFlagBean {
	
	@JSONField(name="remark")
	private String countryRemark;
	
	@JSONField(name="head")
	private String countryNum;
	
	/**
	 * Stays false when the def key is missing from the JSON, because that is the default for a
	 * boolean field.
	 */
	@JSONField(name="def")
	private boolean defalutCountry;
	
	@JSONField(name="rule")
	private String phoneNumberRule;

	public String getCountryRemark() {
		return countryRemark;
	}

	public void setCountryRemark(String countryRemark) {
		this.countryRemark = countryRemark;
	}

	public String getCountryNum() {
		return countryNum;
	}

	public void setCountryNum(String countryNum) {
		this.countryNum = countryNum;
	}

	public boolean isDefalutCountry() {
		return defalutCountry;
	}

	public void setDefalutCountry(boolean defalutCountry) {
		this.defalutCountry = defalutCountry;
	}

	public String getPhoneNumberRule() {
		return phoneNumberRule;
	}

	public void setPhoneNumberRule(String phoneNumberRule) {
		this.phoneNumberRule = phoneNumberRule;
	}
	
}
