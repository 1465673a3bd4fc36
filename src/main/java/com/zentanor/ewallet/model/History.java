/*
 * Mutable bean for one transaction-history row. It has fifteen string fields, each with a
 * lowercase-named getter and setter, and it stores values exactly as given, with no parsing or
 * checks.
 */
package com.zentanor.ewallet.model;

public class History {
	
	//history

	private String id = "";
	private String byy = "";
	private String amount = "";
	private String sig = "";
	private String typ = "";
	private String charge = "";
	private String tm = "";
	private String trxid = "";
	private String msg = "";
	private String refund = "";
	/**
	 * month and day are set on their own, apart from tm, and nothing keeps the three consistent.
	 */
	private String month = "";
	private String day = "";
	private String fee = "";
	/**
	 * Stored as given; nothing here derives it from amount and fee or checks that they agree.
	 */
	private String total_amount = "";
	private String text = "";

	/**
	 * Every field starts as an empty string, so a getter returns "" rather than null until its
	 * setter runs, but a setter passed null does store null.
	 */
	public String getid() {
		return id;
	}
	public void setid(String value) {
		id = value;
	}

	public String getbyy() {
		return byy;
	}
	public void setbyy(String value) {
		byy = value;
	}

	public String getamount() {
		return amount;
	}
	public void setamount(String value) {
		amount = value;
	}

	public String getsig() {
		return sig;
	}
	public void setsig(String value) {
		sig = value;
	}
	
	
	public String gettyp() {
		return typ;
	}
	public void settyp(String value) {
		typ = value;
	}
	
	public String getcharge() {
		return charge;
	}
	public void setcharge(String value) {
		charge = value;
	}

	public String gettm() {
		return tm;
	}
	public void settm(String value) {
		tm = value;
	}
	
	
	public String gettrxid() {
		return trxid;
	}
	public void settrxid(String value) {
		trxid = value;
	}
	
	public String getmsg() {
		return msg;
	}
	public void setmsg(String value) {
		msg = value;
	}
	
	public String getrefund() {
		return refund;
	}
	public void setrefund(String value) {
		refund = value;
	}

	public String getmonth() {
		return month;
	}
	public void setmonth(String value) {
		month = value;
	}
	
	public String getday() {
		return day;
	}
	public void setday(String value) {
		day = value;
	}
	
	public String getfee() {
		return fee;
	}
	public void setfee(String value) {
		fee = value;
	}
	
	public String gettotal_amount() {
		return total_amount;
	}
	public void settotal_amount(String value) {
		total_amount = value;
	}

	public String gettext() {
		return text;
	}
	public void settext(String value) {
		text = value;
	}
		
}
