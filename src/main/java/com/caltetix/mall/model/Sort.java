/*
 * Category node whose list holds child Sort nodes, forming a recursive tree.
 */
package com.caltetix.mall.model;

import java.util.List;

public class Sort {
	public String cid; // 分类id
	public String cat_name; // 分类名字
	public List<Sort> list; // 子分类
}
