/*
 * Public-field product record with two constructors. One fills the detail fields: picture list,
 * introduction, description and spec array. The other fills list fields: a single picture URL and
 * an amount. Fields that neither constructor sets, such as Sales, stay null or zero.
 */
package com.caltetix.mall.model;

import java.util.List;

import org.json.JSONArray;

public class Product {
	
	public List<String> Picurls;
	public String Name;
	public String Introduction;
	public Double Price;
	public JSONArray Spec;
	public String Description;
	public String Pid;
	public String pro_picurl;
	public String Sales;
	public String AllSales;
	public String Picurl;
	public int Amount;
	
	public Product(String pid, List<String> picurls, String name, String introduction, String description, Double price, JSONArray spec) {
		Pid = pid;
		Picurls = picurls;
		Name = name;
		Introduction = introduction;
		Price = price;
		Spec = spec;
		Description = description;
	}
	
	/**
	 * Picurl is separate from Picurls, which this constructor leaves null.
	 */
	public Product(String pid, String name, String picurl, Double price, int amount) {
		Pid = pid;
		Name = name;
		Picurl = picurl;
		Price = price;
		Amount = amount;
	}
	
}
