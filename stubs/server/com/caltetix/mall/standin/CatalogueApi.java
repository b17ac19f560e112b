// Stand-in for the mall server's catalogue: categories, product lists and details, search, banners,
// adverts, app pages, product share, and its web pages.
package com.caltetix.mall.standin;

import static com.caltetix.mall.standin.MallServer.HOST;
import static com.caltetix.mall.standin.MallServer.fail;
import static com.caltetix.mall.standin.MallServer.o;
import static com.caltetix.mall.standin.MallServer.ok;
import static com.caltetix.mall.standin.MallServer.pic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class CatalogueApi {

	private static final int PAGE = 6;

	static JSONObject handle(Store s, MallServer.Req r) {
		if (r.file.equals("productlist_caltetix.php")) {
			if (r.get("type").equals("1")) {
				JSONArray category = new JSONArray();
				for (Store.Category c : s.categories) {
					if (c.parent.isEmpty()) {
						JSONObject json = o("cid", c.cid, "cat_name", c.name);
						JSONArray child = new JSONArray();
						for (Store.Category sub : s.categories) {
							if (sub.parent.equals(c.cid)) {
								child.put(o("cid", sub.cid, "cat_name", sub.name));
							}
						}
						if (child.length() > 0) {
							MallServer.put(json, "child", child);
						}
						category.put(json);
					}
				}
				return ok("content", o("category", category));
			}
			List<Store.Product> found = new ArrayList<Store.Product>();
			for (Store.Product p : s.products.values()) {
				if (p.cid.equals(r.get("cat_id")) || parentOf(s, p.cid).equals(r.get("cat_id"))) {
					found.add(p);
				}
			}
			JSONArray list = new JSONArray();
			for (Store.Product p : page(found, (number(r.get("p"), 1) - 1) * PAGE, PAGE)) {
				list.put(o("aid", p.aid, "subject", p.subject, "picurl", pic("p" + p.aid), "f_price", p.price, "count", p.sold));
			}
			return ok("content", o("productlist", list));
		} else if (r.file.equals("productshopdetail_caltetix.php")) {
			Store.Product p = s.products.get(r.get("aid"));
			if (p == null) {
				return fail("商品不存在");
			}
			return ok("cont", o("aid", p.aid, "pro_subject", p.subject, "description", p.description, "pro_price", p.price, "canshu",
					canshu(p), "pro_ablum", album(p), "guige", guige(p, null)));
		} else if (r.file.equals("goods_pic.php")) {
			Store.Product p = s.products.get(r.get("aid"));
			if (p == null) {
				return fail("商品不存在");
			}
			return ok("picurl", pic("p" + p.aid + "_" + r.get("goods_attr_id").replace(",", "_")));
		} else if (r.file.equals("searchlist_caltetix.php")) {
			JSONArray list = new JSONArray();
			for (Store.Product p : page(search(s, r.get("keyword")), number(r.get("min"), 0), number(r.get("max"), PAGE))) {
				list.put(o("aid", p.aid, "picurl", pic("p" + p.aid), "subject", p.subject, "price", Store.money(p.price), "buyer_num",
						String.valueOf(p.sold)));
			}
			return ok("cont", o("list", list));
		} else if (r.file.equals("searchlist.php")) {
			JSONArray list = new JSONArray();
			for (Store.Product p : page(search(s, r.get("keyword")), 0, 10)) {
				list.put(o("aid", p.aid, "subject", p.subject));
			}
			return o("list", list);
		} else if (r.file.equals("newindex_caltetix.php")) {
			JSONArray content = new JSONArray();
			for (String[] banner : s.banners) {
				Store.Product p = s.products.get(banner[0]);
				content.put(o("title_img", pic("banner" + p.aid + "_title"), "picurl", pic("banner" + p.aid), "backgroundcolor", banner[1],
						"cont", o("aid", p.aid, "subject", p.subject, "price", p.price, "canshu", canshu(p), "ablum", album(p), "guige",
								guige(p, null))));
			}
			return ok("content", content);
		} else if (r.file.equals("mallstartad_caltetix.php") || r.file.equals("mallad_caltetix.php")) {
			JSONArray cont = new JSONArray();
			for (int i = 1; i <= 3; i++) {
				cont.put(o("picurl", pic("ad_" + (r.file.startsWith("mallstart") ? "splash" : r.get("type")) + i)));
			}
			return o("cont", cont);
		} else if (r.file.equals("getapppage.php")) {
			String[] page = s.pages.get(r.get("pageid"));
			return page == null ? fail("页面不存在") : o("title", page[1], "content", rows(s, page));
		} else if (r.file.equals("myapppage_caltetix.php") && r.get("type").equals("myapppage")) {
			return o("content", rows(s, s.pages.get("1")));
		} else if (r.file.equals("sharegoods.php")) {
			Store.Product p = s.products.get(r.get("goods_id"));
			if (p == null) {
				return fail("商品不存在");
			}
			return o("link", HOST + "mobile/api/fenxiang.php?aid=" + p.aid, "content", p.subject + " 仅售￥" + Store.money(p.price), "picurl",
					pic("p" + p.aid));
		}
		return null;
	}

	/** An app page's rows, each an array of {pic, type, value, name} links. */
	private static JSONArray rows(Store s, String[] page) {
		JSONArray rows = new JSONArray();
		for (String row : page[2].split(";")) {
			JSONArray links = new JSONArray();
			for (String link : row.split(",")) {
				String type = link.split("=")[0], value = link.split("=")[1], name = "";
				if (type.equals("aid")) {
					name = s.products.get(value).subject;
				} else if (type.equals("pageid")) {
					name = s.pages.get(value)[1];
				} else if (type.equals("http_url")) {
					value = HOST + value;
				}
				for (Store.Category c : s.categories) {
					if (type.equals("cid") && c.cid.equals(value)) {
						name = c.name;
					}
				}
				links.put(o("pic", pic("link_" + link.replaceAll("\\W", "_")), "type", type, "value", value, "name", name));
			}
			rows.put(links);
		}
		return rows;
	}

	private static String parentOf(Store s, String cid) {
		for (Store.Category c : s.categories) {
			if (c.cid.equals(cid)) {
				return c.parent;
			}
		}
		return "";
	}

	private static List<Store.Product> search(Store s, String keyword) {
		List<Store.Product> found = new ArrayList<Store.Product>();
		for (Store.Product p : s.products.values()) {
			if (p.subject.contains(keyword)) {
				found.add(p);
			}
		}
		return found;
	}

	static <T> List<T> page(List<T> items, int from, int count) {
		return items.subList(Math.min(Math.max(from, 0), items.size()), Math.min(Math.max(from, 0) + count, items.size()));
	}

	static int number(String v, int otherwise) {
		try {
			return Integer.parseInt(v);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static JSONArray album(Store.Product p) {
		JSONArray album = new JSONArray();
		for (int i = 1; i <= 3; i++) {
			album.put(o("filename", pic("p" + p.aid + "_" + i)));
		}
		return album;
	}

	private static String canshu(Store.Product p) {
		return "<p>" + p.subject + "：" + p.description + "</p><img src=\"" + pic("d" + p.aid + "_1") + "\"/><img src=\"" + pic("d" + p.aid + "_2")
				+ "\"/>";
	}

	/** The product's spec groups; with the chosen options given, those carry select 1. */
	static JSONArray guige(Store.Product p, List<Store.Option> chosen) {
		JSONArray groups = new JSONArray();
		for (Store.Group g : p.groups) {
			JSONArray data = new JSONArray();
			for (Store.Option option : g.options) {
				data.put(o("id", option.id, "attr_price", option.price, "name", option.name, "select",
						chosen != null && chosen.contains(option) ? 1 : 0));
			}
			groups.put(o("name", g.name, "data", data));
		}
		return groups;
	}

	/** The web pages the app opens (WebActivity, share links), or null. */
	static String page(Store s, MallServer.Req r) {
		StringBuilder body = new StringBuilder();
		String title;
		if (r.path.equals("/mobile/hothuodong.php")) {
			title = "热门活动";
			for (String[] banner : s.banners) {
				Store.Product p = s.products.get(banner[0]);
				body.append("<p><a href=\"app:GoDetails?").append(p.aid).append("\">").append(p.subject)
						.append(" 限时特价￥").append(Store.money(p.price)).append("</a></p>");
			}
		} else if (r.path.equals("/mobile/api/youhuiquan_detail.php")) {
			title = "优惠券使用规则";
			body.append("<p>1. 订单金额满优惠券的使用门槛时可用。</p><p>2. 每个订单限用一张优惠券。</p><p>3. 优惠券过期后不可使用。</p>");
		} else if (r.path.equals("/mobile/api/fenxiang.php")) {
			Store.Product p = s.products.get(r.get("aid"));
			if (p == null) {
				return null;
			}
			title = p.subject;
			body.append("<img src=\"").append(pic("p" + p.aid)).append("\"/><p>").append(p.subject).append(" ￥").append(Store.money(p.price))
					.append("</p><p>").append(p.description).append("</p>");
		} else if (r.path.equals("/mobile/dingdan.php")) {
			Store.Order o = s.order(null, r.get("order_title"));
			if (o == null) {
				return null;
			}
			title = "我的订单";
			for (Store.Line line : o.lines) {
				body.append("<p>").append(line.product.subject).append(" ×").append(line.count).append("</p>");
			}
		} else if (r.path.equals("/mobile/yaoqing.php")) {
			title = "下载商城App";
			body.append("<img src=\"").append(pic("qrcode_app")).append("\"/><p>扫码下载商城App</p>");
		} else if (r.path.equals("/mobile/tiaokuan.php")) {
			title = "服务条款";
			body.append("<p>使用本商城即表示同意本条款。</p>");
		} else {
			return null;
		}
		return "<html><head><meta charset=\"utf-8\"/><title>" + title + "</title></head><body>" + body + "</body></html>";
	}
}
