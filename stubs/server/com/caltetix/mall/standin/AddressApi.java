// Stand-in for the mall server's regions, address book, pickup shops and cities, and coupons.
package com.caltetix.mall.standin;

import static com.caltetix.mall.standin.MallServer.fail;
import static com.caltetix.mall.standin.MallServer.o;
import static com.caltetix.mall.standin.MallServer.ok;
import static com.caltetix.mall.standin.MallServer.pic;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

final class AddressApi {

	static JSONObject handle(Store s, MallServer.Req r) {
		if (r.file.equals("getcitylist.php")) {
			String type = r.get("type");
			String parent = type.equals("1") ? "" : type.equals("2") ? r.get("provinceId") : r.get("cityId");
			String[] keys = type.equals("1") ? new String[] { "province", "provinceID" } : type.equals("2") ? new String[] { "city", "cityID" }
					: new String[] { "area", "areaID" };
			JSONArray content = new JSONArray();
			for (Store.Region region : s.regions) {
				if (region.parent.equals(parent)) {
					content.put(o(keys[0], region.name, keys[1], region.id));
				}
			}
			return ok("content", content);
		} else if (r.file.equals("mycontact_caltetix.php")) {
			String act = r.get("act");
			if (act.equals("shop")) {
				JSONArray list = new JSONArray();
				for (Store.Shop shop : s.shops) {
					String city = s.region(shop.cityId).name;
					if (!r.get("city").isEmpty() && (city.contains(r.get("city")) || r.get("city").contains(city))) {
						list.put(o("latitude", shop.lat, "longitude", shop.lng, "address", shop.address, "companydesc", shop.desc, "picurl",
								pic("shop" + shop.id), "phone_num", shop.phone, "contact_name", shop.lord, "subject", shop.subject, "area_id",
								shop.areaId, "city_id", shop.cityId, "contact_id", shop.id, "area_name", s.areaName(shop.areaId)));
					}
				}
				return ok("my_contact", list);
			} else if (act.equals("city")) {
				JSONArray fugai = new JSONArray();
				JSONObject city = new JSONObject();
				for (Store.Region region : s.regions) {
					if (region.parent.isEmpty() || !s.region(region.parent).parent.isEmpty()) {
						continue;
					}
					for (Store.Shop shop : s.shops) {
						if (shop.cityId.equals(region.id)) {
							fugai.put(o("city", region.name, "id", region.id));
							break;
						}
					}
					JSONArray letter = city.optJSONArray(region.letter);
					if (letter == null) {
						letter = new JSONArray();
						MallServer.put(city, region.letter, letter);
					}
					letter.put(o("city", region.name, "cityID", region.id));
				}
				return ok("fugai", fugai, "city", city);
			}
			if (r.user == null) {
				return fail("请先登录");
			}
			if (act.equals("get")) {
				JSONArray list = new JSONArray();
				for (Store.Address a : s.addresses) {
					if (a.user == r.user) {
						list.put(o("contact_id", a.id, "city_id", a.cityId, "area_id", a.areaId, "is_default", a.isDefault ? 1 : 0,
								"contact_name", a.name, "phone_num", a.phone, "address", a.address, "area_name", a.areaName));
					}
				}
				return ok("my_contact", list);
			}
			Store.Address a = null;
			for (Store.Address old : s.addresses) {
				if (old.user == r.user && old.id.equals(r.get("contact_id"))) {
					a = old;
				}
			}
			if (act.equals("add")) {
				a = new Store.Address();
				a.id = s.newId();
				a.user = r.user;
			} else if (a == null) {
				return fail("地址不存在");
			} else if (act.equals("del")) {
				s.addresses.remove(a);
				return ok("info", "删除成功");
			} else if (!act.equals("edit")) {
				return fail("参数错误");
			}
			if (r.get("contact_name").isEmpty() || r.get("phone_num").isEmpty() || r.get("address").isEmpty() || r.get("area_name").isEmpty()) {
				return fail("请填写完整的收货信息");
			}
			a.name = r.get("contact_name");
			a.phone = r.get("phone_num");
			a.address = r.get("address");
			a.areaName = r.get("area_name");
			a.cityId = r.get("city_id");
			a.areaId = r.get("area_id");
			a.isDefault = r.get("is_default").equals("1");
			if (a.isDefault) {
				for (Store.Address other : s.addresses) {
					if (other.user == r.user && other != a) {
						other.isDefault = false;
					}
				}
			}
			if (act.equals("add")) {
				s.addresses.add(a);
				return ok("info", "添加成功");
			}
			return ok("info", "修改成功");
		} else if (r.file.equals("youhuiquan_caltetix.php")) {
			if (r.user == null) {
				return fail("请先登录");
			}
			String type = r.get("type");
			if (type.equals("1") || type.equals("5")) {
				double amount = -1;
				if (type.equals("5")) {
					try {
						amount = Double.parseDouble(r.get("goods_price"));
					} catch (NumberFormatException e) {
						return fail("订单金额有误");
					}
				}
				String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
				JSONArray quan = new JSONArray();
				for (Store.Coupon c : s.coupons) {
					if (c.user == r.user && (amount < 0 || !c.used && c.min <= amount && c.deadline.compareTo(today) >= 0)) {
						quan.put(o("id", c.id, "goods_name", c.name, "chufajine", c.min, "pay_status", c.used ? "已使用" : "未使用", "time_status",
								c.deadline + "到期", "value", c.value));
					}
				}
				return ok("quan", quan);
			} else if (type.equals("3")) {
				for (Store.Coupon c : s.coupons) {
					if (c.user == r.user && c.id.equals(r.get("quan_id"))) {
						s.coupons.remove(c);
						return ok("info", "删除成功");
					}
				}
				return fail("优惠券不存在");
			} else if (type.equals("4")) {
				Store.Code code = s.codes.get(r.get("youhuicode"));
				if (code == null) {
					return fail("优惠码无效");
				}
				if (r.user.redeemed.contains(r.get("youhuicode"))) {
					return fail("该优惠码已兑换过");
				}
				r.user.redeemed.add(r.get("youhuicode"));
				s.addCoupon(r.user, code.name, code.min, code.value, code.days);
				return ok("info", "兑换成功");
			}
			return fail("参数错误");
		}
		return null;
	}
}
