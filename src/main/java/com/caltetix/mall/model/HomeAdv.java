/*
 * Public-field holder for a HomeAdv entry with an id, two image strings, an int background and a
 * linked Product.
 */
package com.caltetix.mall.model;

public class HomeAdv {
	public String id;
	public String img;
	public String img2;
	public int background;
	public Product product;
}
