/*
 * Holds one action name, rule name and amount as public fields with accessors; the strings start
 * empty and the amount starts at zero.
 */
package com.fendevel.smartcity311.model;

import java.io.Serializable;

public class MChallanMCD implements Serializable {

	public String action_name="";

	public String rule_name = "";

	public int amount = 0;

	public String getAction_name() {
		return action_name;
	}

	public void setAction_name(String action_name) {
		this.action_name = action_name;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int fine) {
		this.amount = fine;
	}

	public String getRule_name() {
		return rule_name;
	}

	public void setRule_name(String rule_name) {
		this.rule_name = rule_name;
	}


}
