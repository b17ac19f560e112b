// Stand-in for the mall server's cart, order, payment, tracking and order-share endpoints.
package com.caltetix.mall.standin;

import static com.caltetix.mall.standin.MallServer.HOST;
import static com.caltetix.mall.standin.MallServer.fail;
import static com.caltetix.mall.standin.MallServer.o;
import static com.caltetix.mall.standin.MallServer.ok;
import static com.caltetix.mall.standin.MallServer.pic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class OrderApi {

	static JSONObject handle(Store s, MallServer.Req r) {
		if (r.file.equals("express.php")) {
			for (Store.Order o : s.orders) {
				if (!o.wuliu.isEmpty() && o.wuliu.equals(r.get("order"))) {
					JSONArray data = new JSONArray();
					for (String[] step : o.track) {
						data.put(o("time", step[0], "context", step[1]));
					}
					return o("nu", o.wuliu, "com", "顺丰速运", "picurl", pic("express_sf"), "data", data);
				}
			}
			return o("data", new JSONArray());
		} else if (r.file.equals("shareorder.php")) {
			Store.Order o = s.order(null, r.get("order_title"));
			if (o == null) {
				return fail("订单不存在");
			}
			return o("link", HOST + "mobile/dingdan.php?order_title=" + o.title, "content", "我在商城买了" + o.lines.get(0).product.subject
					+ "，快来看看吧", "picurl", pic("p" + o.lines.get(0).product.aid));
		}
		if (!Arrays.asList("addcart_caltetix.php", "mallcart_caltetix.php", "verifycart_caltetix.php", "mallbuy_caltetix.php",
				"addorder_caltetix.php", "myorderlistinfo_caltetix.php", "getorder.php").contains(r.file)) {
			return null;
		}
		if (r.user == null) {
			return fail("请先登录");
		}
		if (r.file.equals("addcart_caltetix.php")) {
			return cart(s, r);
		} else if (r.file.equals("mallcart_caltetix.php")) {
			String[] cart = r.get("cart").split("\\|\\|");
			Store.Line line = line(s, cart[0], cart.length > 1 ? cart[1] : "", r.get("goods_attr_id"));
			if (line == null) {
				return fail("请选择规格");
			}
			for (Store.Line old : s.cart) {
				if (old.user == r.user && old.product == line.product && old.attrs.equals(line.attrs)) {
					old.count += line.count;
					return ok("info", "添加成功");
				}
			}
			line.id = s.newId();
			line.user = r.user;
			s.cart.add(line);
			return ok("info", "添加成功");
		} else if (r.file.equals("verifycart_caltetix.php") || r.file.equals("mallbuy_caltetix.php")) {
			List<Store.Line> lines = lines(s, r);
			if (lines.isEmpty()) {
				return fail("请选择商品");
			}
			JSONObject contact = null;
			for (Store.Address a : s.addresses) {
				if (a.user == r.user && a.isDefault) {
					contact = o("address", a.address, "area_id", a.areaId, "area_name", a.areaName, "city_id", a.cityId, "contact_name",
							a.name, "phone_num", a.phone);
				}
			}
			if (r.file.equals("mallbuy_caltetix.php")) {
				Store.Line line = lines.get(0);
				return ok("cont", o("address", contact, "count", line.count, "subject", line.product.subject, "picurl",
						pic("p" + line.product.aid), "F_Price", Store.unitPrice(line), "weixintext", "", "taobaotext", ""));
			}
			JSONArray product = new JSONArray();
			for (Store.Line line : lines) {
				product.put(o("attr", new JSONArray(attrNames(line)), "cart_id", line.id, "aid", line.product.aid, "picurl", pic("p" + line.product.aid),
						"price", Store.unitPrice(line), "count", line.count, "subject", line.product.subject));
			}
			return ok("cont", o("order", o("weixintext", "", "taobaotext", "", "product", product, "my_contact", contact)));
		} else if (r.file.equals("addorder_caltetix.php")) {
			return addOrder(s, r);
		} else if (r.file.equals("getorder.php")) {
			Store.Order o = s.order(r.user, r.get("order_id"));
			if (o == null || !o.state.equals("待付款")) {
				return fail("订单不能支付");
			}
			o.payMethod = r.get("pay_method").equals("5") ? "微信支付" : "支付宝支付";
			return ok("content", o("order", o("order_id", o.id, "pay_method", r.get("pay_method"))));
		}
		return orders(s, r);
	}

	private static JSONObject cart(Store s, MallServer.Req r) {
		String type = r.get("type");
		if (type.equals("1") || type.equals("6")) {
			JSONArray goods = new JSONArray();
			int count = 0;
			for (Store.Line line : s.cart) {
				if (line.user == r.user) {
					count += line.count;
					goods.put(o("count", line.count, "price_single", Store.unitPrice(line), "picurl", pic("p" + line.product.aid), "attr",
							new JSONArray(attrNames(line)), "subject", line.product.subject, "cart_id", line.id, "aid", line.product.aid));
				}
			}
			if (type.equals("6")) {
				return ok("content", o("count", count));
			}
			return ok("content", o("list", goods.length() == 0 ? new JSONArray() : new JSONArray().put(o("goods_info", goods))));
		}
		if (type.equals("3")) {
			for (Store.Line line : new ArrayList<Store.Line>(s.cart)) {
				if (line.user == r.user) {
					s.cart.remove(line);
				}
			}
			return ok("info", "已清空");
		}
		Store.Line line = null;
		for (Store.Line l : s.cart) {
			if (l.user == r.user && l.id.equals(r.get("cart_id"))) {
				line = l;
			}
		}
		if (line == null && type.equals("4") && s.products.containsKey(r.get("aid"))) {
			line = new Store.Line(); // bought now: no cart line, so the product found by its aid
			line.product = s.products.get(r.get("aid"));
		}
		if (line == null) {
			return fail("购物车中没有该商品");
		}
		if (type.equals("2")) {
			s.cart.remove(line);
			return ok("info", "删除成功");
		} else if (type.equals("4")) {
			return o("picurl", pic("p" + line.product.aid), "aid", line.product.aid, "subject", line.product.subject, "price", line.product.price,
					"guige", CatalogueApi.guige(line.product, line.attrs));
		} else if (type.equals("5")) {
			Store.Line changed = line(s, line.product.aid, r.get("count"),
					r.p.containsKey("goods_attr_id") ? r.get("goods_attr_id") : ids(line.attrs));
			if (changed == null) {
				return fail("请选择规格");
			}
			line.count = changed.count;
			line.attrs = changed.attrs;
			return ok("info", "修改成功");
		}
		return fail("参数错误");
	}

	/** A cart/order line for a product, a count and comma-joined option ids (one per spec group), or null. */
	private static Store.Line line(Store s, String aid, String count, String attrIds) {
		Store.Line line = new Store.Line();
		line.product = s.products.get(aid);
		line.count = CatalogueApi.number(count, 0);
		if (line.product == null || line.count < 1) {
			return null;
		}
		for (Store.Group g : line.product.groups) {
			for (String id : attrIds.split(",")) {
				if (g.options.contains(s.options.get(id))) {
					line.attrs.add(s.options.get(id));
				}
			}
		}
		return line.attrs.size() == line.product.groups.size() ? line : null;
	}

	/** The lines an order is made of: cart lines (id=id||cart_id,cart_id) or one bought at once (aid=aid||count&goods_attr_id=..). */
	private static List<Store.Line> lines(Store s, MallServer.Req r) {
		List<Store.Line> lines = new ArrayList<Store.Line>();
		if (r.p.containsKey("id")) {
			String[] id = r.get("id").split("\\|\\|");
			List<String> ids = Arrays.asList(id[id.length - 1].split(","));
			for (Store.Line line : s.cart) {
				if (line.user == r.user && ids.contains(line.id)) {
					lines.add(line);
				}
			}
		} else {
			String[] aid = r.get("aid").split("\\|\\|");
			Store.Line line = line(s, aid[0], aid.length > 1 ? aid[1] : "", r.get("goods_attr_id"));
			if (line != null) {
				lines.add(line);
			}
		}
		return lines;
	}

	private static JSONObject addOrder(Store s, MallServer.Req r) {
		List<Store.Line> lines = lines(s, r);
		if (lines.isEmpty()) {
			return fail("请选择商品");
		}
		Store.Order o = null;
		for (Store.Address a : s.addresses) {
			if (a.user == r.user && (r.get("contact_id").isEmpty() ? a.isDefault : a.id.equals(r.get("contact_id")))) {
				o = s.newOrder(r.user, lines, a.name, a.phone, a.areaName + a.address);
			}
		}
		for (Store.Shop shop : s.shops) {
			if (shop.id.equals(r.get("contact_id"))) {
				o = s.newOrder(r.user, lines, shop.lord, shop.phone, s.areaName(shop.areaId) + shop.address + "（" + shop.subject + "自提）");
			}
		}
		if (o == null) {
			return fail("请选择收货地址");
		}
		s.cart.removeAll(lines);
		o.payMethod = r.get("pay_method").equals("5") ? "微信支付" : "支付宝支付";
		for (Store.Coupon c : s.coupons) {
			if (c.user == r.user && c.id.equals(r.get("dijiaquan_id")) && !c.used && c.min <= o.total) {
				c.used = true;
				o.off = c.value;
			}
		}
		JSONArray product = new JSONArray();
		for (Store.Line line : lines) {
			product.put(o("subject", line.product.subject));
		}
		return ok("content", o("order", o("need_account", Store.money(o.total - o.off), "order_id", o.id, "order_title", o.title, "product",
				product)));
	}

	private static JSONObject orders(Store s, MallServer.Req r) {
		String type = r.get("type");
		if (type.equals("1")) {
			String[] acts = { "", "待付款", "待发货", "待收货", "已收货", "退货中 拒绝退货 已退货" };
			String act = acts[Math.min(Math.max(CatalogueApi.number(r.get("act"), 0), 0), 5)];
			String[] tips = { "待付款", "待收货", "已收货", "退货中" };
			boolean[] has = new boolean[4];
			int skip = (CatalogueApi.number(r.get("p"), 1) - 1) * 10, n = 0; // pages of 10 orders
			JSONArray list = new JSONArray();
			for (Store.Order o : s.orders) {
				if (o.user != r.user || o.deleted) {
					continue;
				}
				for (int i = 0; i < 4; i++) {
					has[i] |= o.state.equals(tips[i]);
				}
				if ((act.isEmpty() || Arrays.asList(act.split(" ")).contains(o.state)) && n++ >= skip && n <= skip + 10) {
					JSONArray goods = new JSONArray();
					int num = 0;
					for (Store.Line line : o.lines) {
						num += line.count;
						goods.put(o("picurl", pic("p" + line.product.aid), "subject", line.product.subject, "goods_number",
								String.valueOf(line.count)));
					}
					list.put(o("order_title", o.title, "actual_pay_money", Store.money(o.total - o.off), "num", String.valueOf(num),
							"is_pay_change", o.state, "create_time", o.createTime, "goodsinfo", goods));
				}
			}
			return ok("content", o("tips", o("daifukuan", flag(has[0]), "daishouhuo", flag(has[1]), "yiqueren", flag(has[2]), "tuihuo",
					flag(has[3])), "list", list));
		}
		Store.Order o = s.order(r.user, r.get("order_title"));
		if (o == null) {
			return fail("订单不存在");
		}
		if (type.equals("2")) {
			JSONArray goods = new JSONArray();
			int num = 0;
			for (Store.Line line : o.lines) {
				num += line.count;
				goods.put(o("aid", line.product.aid, "subject", line.product.subject, "picurl", pic("p" + line.product.aid), "single_price",
						Store.money(Store.unitPrice(line)), "goods_attr", join(attrNames(line)), "goods_number", String.valueOf(line.count),
						"guige", CatalogueApi.guige(line.product, line.attrs).toString()));
			}
			return ok("content", o("order_title", o.title, "order_id", o.id, "create_time", o.createTime, "contact_name", o.contactName,
					"phone_num", o.phone, "address", o.address, "total_number", String.valueOf(num), "total_price", Store.money(o.total),
					"dijia_value", Store.money(o.off), "actual_pay_money", Store.money(o.total - o.off), "pay_method",
					o.state.equals("待付款") ? "未支付" : o.payMethod, "wuliu_num", o.wuliu, "weixintext", "", "taobaotext", "",
					"is_kaipiao", "0", "kaipiaoinfo", "", "back_create_time",
					o.backCreate, "back_confirm_time", o.backConfirm, "goodsinfo", goods));
		} else if (type.equals("3")) {
			if (!Arrays.asList("已收货", "已退货", "拒绝退货", "已取消").contains(o.state)) {
				return fail("该订单不能删除");
			}
			o.deleted = true;
			return ok("info", "订单已删除");
		} else if (type.equals("4")) {
			if (!o.state.equals("待付款")) {
				return fail("该订单不能取消");
			}
			o.state = "已取消";
			return ok("info", "订单已取消");
		} else if (type.equals("5")) {
			if (!o.state.equals("待收货")) {
				return fail("该订单不能确认收货");
			}
			s.receive(o);
			return ok("info", "确认收货成功");
		} else if (type.equals("7")) {
			if (!o.state.equals("已收货") || r.get("reason").isEmpty()) {
				return o("status", 0, "content", "该订单不能申请退货");
			}
			o.state = "退货中";
			o.reason = r.get("reason") + " " + r.get("other");
			o.backCreate = Store.now();
			return o("status", 1, "content", "退货申请已提交");
		}
		return fail("参数错误");
	}

	/** A payment provider's notification (out_trade_no = order id, total_fee = money): marks the order paid. */
	static String notify(Store s, MallServer.Req r, String method) {
		Store.Order o = s.order(null, r.get("out_trade_no"));
		double fee;
		try {
			fee = Double.parseDouble(r.get("total_fee"));
		} catch (NumberFormatException e) {
			return "fail";
		}
		if (o == null || !o.state.equals("待付款") || Math.abs(fee - (o.total - o.off)) > 0.005) {
			return "fail";
		}
		o.state = "待发货";
		o.payMethod = method;
		return "success";
	}

	private static List<String> attrNames(Store.Line line) {
		List<String> names = new ArrayList<String>();
		for (Store.Option option : line.attrs) {
			names.add(option.name);
		}
		return names;
	}

	private static String ids(List<Store.Option> options) {
		List<String> ids = new ArrayList<String>();
		for (Store.Option option : options) {
			ids.add(option.id);
		}
		return join(ids);
	}

	private static String join(List<String> items) {
		StringBuilder b = new StringBuilder();
		for (String item : items) {
			b.append(b.length() == 0 ? "" : ",").append(item);
		}
		return b.toString();
	}

	private static String flag(boolean b) {
		return b ? "1" : "0";
	}
}
