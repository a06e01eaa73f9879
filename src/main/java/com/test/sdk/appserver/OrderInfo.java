/*
 * Holds the app server's reply to an order-creation request. parseJson turns the reply text into
 * an OrderInfo. It stores the top-level code and, only when that code is 0, the order fields from
 * the nested result object. The order fields are complete only when getCode() returns 0. Otherwise
 * they may hold defaults, null or zero, or values read before a failure.
 */
package com.test.sdk.appserver;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfo {
	
	private String areaId;
	private int user_id;
	private String openid;
	private String pf;
	private String orderid;
	private String ordername;
	private String goodsid;
	private double price;
	private double saleprice;
	private int amount;
	private int nums;
	private int saleamount;
	private String notify_uri;
	private String createtime;
	private String desc;
	
	/**
	 * 0 is the only value that promises every order field was filled; any other value comes from
	 * the server or from parseJson's local failure codes.
	 */
	private int code;

	/**
	 * Never returns null. A null or empty string gives code -4; a reply that cannot be read whole
	 * gives -1, so a partial order never counts as created.
	 */
	public static OrderInfo parseJson(String jsonString) {
		OrderInfo Info = new OrderInfo();
		if (!TextUtils.isEmpty(jsonString)) {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				// getInt also throws when "code" is missing or not a number, which ends with code
				// -1 below.
				int code = jsonObj.getInt("code");
				// This is stored before the result is read, so a failure later in the block
				// overwrites it with -1. For example, a reply with code 0 but no "desc" ends with
				// code -1 even though the earlier fields were set.
				Info.setCode(code);
				// 该值为0时才表示成功
				if(code == 0)
				{
					// Every key below is required. A missing one throws JSONException, which is
					// caught and gives code -1.
					JSONObject dataJsonObj = jsonObj.getJSONObject("result");
					Info.areaId = dataJsonObj.getString("areaId");
					Info.user_id = dataJsonObj.getInt("user_id");
					Info.openid = dataJsonObj.getString("openid");
					Info.pf = dataJsonObj.getString("pf");
					Info.orderid = dataJsonObj.getString("orderid");
					Info.ordername = dataJsonObj.getString("ordername");
					Info.goodsid = dataJsonObj.getString("goodsid");
					Info.nums = dataJsonObj.getInt("nums");
					
					// getDouble accepts a JSON number or numeric text, so a price of "9.9" and one
					// of 9.9 both give 9.9.
					Info.price = dataJsonObj.getDouble("price");
					Info.saleprice = dataJsonObj.getDouble("saleprice");
					Info.amount = dataJsonObj.getInt("amount");
					Info.saleamount = dataJsonObj.getInt("saleamount");
					Info.createtime = dataJsonObj.getString("createtime");
					Info.notify_uri = dataJsonObj.getString("notify_uri");
					Info.desc = dataJsonObj.getString("desc");
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
				Info.setCode(-1);
			}
		} else {
			Info.setCode(-4);
		}
		return Info;
	}
	
	public void setCode(int value)
	{
		code = value;
	}
	
	public String getareaId() {
		return this.areaId;
	}
	
	public int getuser_id() {
		return this.user_id;
	}
	
	public String getopenid() {
		return this.openid;
	}
	
	public String getpf() {
		return this.pf;
	}
	
	public String getorderid() {
		return this.orderid;
	}
	
	public String getordername() {
		return this.ordername;
	}
	
	public String getgoodsid() {
		return this.goodsid;
	}
	
	/**
	 * This boxes a primitive field, so it is never null; before a successful parse it is 0.0.
	 */
	public Double getprice() {
		return this.price;
	}
	
	/**
	 * Like getprice, this is never null and is 0.0 unless the result was read.
	 */
	public Double getsaleprice() {
		return this.saleprice;
	}
	
	public int getnums() {
		return this.nums;
	}
	
	public int getamount() {
		return this.amount;
	}

	public int getsaleamount() {
		return this.saleamount;
	}
	
	public String getnotify_uri() {
		return this.notify_uri;
	}
	
	public String getcreatetime() {
		return this.createtime;
	}
	
	public String getdesc() {
		return this.desc;
	}
	
	public int getCode() {
		return this.code;
	}

}
