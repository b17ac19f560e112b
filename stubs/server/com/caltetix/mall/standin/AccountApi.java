// Stand-in for the mall server's account endpoints: SMS codes, register, login, password, profile,
// badges, about, invite share, version.
package com.caltetix.mall.standin;

import static com.caltetix.mall.standin.MallServer.HOST;
import static com.caltetix.mall.standin.MallServer.fail;
import static com.caltetix.mall.standin.MallServer.o;
import static com.caltetix.mall.standin.MallServer.ok;
import static com.caltetix.mall.standin.MallServer.pic;

import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

final class AccountApi {

	static JSONObject handle(Store s, MallServer.Req r) {
		if (r.file.equals("register.php")) {
			if (r.get("step").equals("1")) {
				return s.users.containsKey(r.get("phone_num")) ? fail("该手机号已注册") : sendCode(s, r.get("phone_num"));
			}
			if (s.users.containsKey(r.get("phone_num"))) {
				return fail("该手机号已注册");
			}
			if (!checkCode(s, r)) {
				return fail("验证码错误");
			}
			Store.User u = s.addUser(r.get("phone_num"), r.get("password"));
			if (!r.files.isEmpty()) {
				u.avatar = upload(s, r.files.get(0));
			}
			return ok("info", "注册成功");
		} else if (r.file.equals("findpassword.php")) {
			Store.User u = s.users.get(r.get("phone_num"));
			if (u == null) {
				return fail("该手机号未注册");
			}
			if (r.get("step").equals("1")) {
				return sendCode(s, u.phone);
			}
			if (!checkCode(s, r)) {
				return fail("验证码错误");
			}
			u.password = r.get("password");
			return ok("info", "修改成功");
		} else if (r.file.equals("login.php")) {
			Store.User u = s.users.get(r.get("username"));
			if (u == null || !u.password.equals(r.get("password"))) {
				return fail("用户名或密码错误");
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			s.tokens.put(token, u);
			return ok("token", token, "avatar", u.avatar, "username", u.phone, "alias", u.alias);
		} else if (r.file.equals("edituserinfo_res.php")) {
			if (r.user == null) {
				return fail("请先登录");
			}
			if (r.get("type").equals("avatar") && !r.files.isEmpty()) {
				r.user.avatar = upload(s, r.files.get(0));
				return ok("customer_avatar", r.user.avatar);
			}
			if (r.get("type").equals("alias") && !r.get("value").isEmpty()) {
				r.user.alias = r.get("value");
				return ok("customer_alias", r.user.alias);
			}
			return fail("参数错误");
		} else if (r.file.equals("getalluserinfo.php")) {
			if (r.user == null) {
				return fail("请先登录");
			}
			int orders = 0, cart = 0, coupons = 0;
			for (Store.Order order : s.orders) {
				if (order.user == r.user && !order.deleted && (order.state.equals("待付款") || order.state.equals("待收货"))) {
					orders++;
				}
			}
			for (Store.Line line : s.cart) {
				if (line.user == r.user) {
					cart++;
				}
			}
			for (Store.Coupon c : s.coupons) {
				if (c.user == r.user && !c.used) {
					coupons++;
				}
			}
			return ok("cont", o("dianping", "0", "dingdan", String.valueOf(orders), "gouwuche", String.valueOf(cart), "lishi", "0",
					"shoucang", "0", "youhuiquan", String.valueOf(coupons)));
		} else if (r.file.equals("about.php")) {
			return o("picurl", pic("qrcode_app"));
		} else if (r.file.equals("share.php") || r.file.equals("aboutshare.php")) {
			return o("link", HOST + "mobile/yaoqing.php", "content", "商城App：好货低价，扫码下载", "picurl", pic("qrcode_app"));
		}
		return null;
	}

	static JSONObject version(Store s) {
		String version = s.newerVersion ? "1.0.1" : "1.0.0";
		return o("version", version, "url", HOST + "download/mall-" + version + ".apk", "is_qiangzhi_update", "0");
	}

	private static JSONObject sendCode(Store s, String phone) {
		if (!phone.matches("1\\d{10}")) {
			return fail("手机号格式错误");
		}
		s.smsCodes.put(phone, String.valueOf(100000 + new Random().nextInt(900000)));
		return ok("info", "验证码已发送");
	}

	private static boolean checkCode(Store s, MallServer.Req r) {
		String code = s.smsCodes.get(r.get("phone_num"));
		if (code == null || !code.equals(r.get("code"))) {
			return false;
		}
		s.smsCodes.remove(r.get("phone_num"));
		return true;
	}

	private static String upload(Store s, byte[] data) {
		String name = "avatar" + s.newId() + ".png";
		s.uploads.put(name, data);
		return HOST + "upload/" + name;
	}
}
