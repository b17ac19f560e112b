// Stand-in for the mall server's database: the state every stand-in API file works on, and its seed
// data.
package com.caltetix.mall.standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Store {

	static final class User {
		String id, phone, password, alias, avatar;
		final List<String> redeemed = new ArrayList<String>();
	}

	static final class Category {
		String cid, parent, name;
	}

	static final class Option {
		String id, name;
		double price;
	}

	static final class Group {
		String name;
		final List<Option> options = new ArrayList<Option>();
	}

	static final class Product {
		String aid, cid, subject, description;
		double price;
		int sold;
		final List<Group> groups = new ArrayList<Group>();
	}

	/** A cart line, also the goods line of an order. */
	static final class Line {
		String id;
		User user;
		Product product;
		int count;
		List<Option> attrs = new ArrayList<Option>();
	}

	static final class Order {
		String id, title, state, payMethod = "", createTime, wuliu = "", backCreate = "", backConfirm = "", reason = "";
		String contactName, phone, address;
		User user;
		List<Line> lines = new ArrayList<Line>();
		double total, off;
		boolean deleted;
		final List<String[]> track = new ArrayList<String[]>();
	}

	static final class Address {
		String id, cityId, areaId, name, phone, address, areaName;
		User user;
		boolean isDefault;
	}

	static final class Coupon {
		String id, name, deadline;
		User user;
		double min, value;
		boolean used;
	}

	/** A coupon template given by a coupon code. */
	static final class Code {
		String name;
		double min, value;
		int days;
	}

	static final class Region {
		String id, parent, name, letter;
	}

	static final class Shop {
		String id, cityId, areaId, subject, address, phone, lord, desc;
		double lat, lng;
	}

	static final String USER_PHONE = "13800138000", USER_PASSWORD = "abc123", USER_TOKEN = "seed-token-13800138000";

	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, User> tokens = new HashMap<String, User>();
	final Map<String, String> smsCodes = new HashMap<String, String>();
	final List<Category> categories = new ArrayList<Category>();
	final Map<String, Product> products = new LinkedHashMap<String, Product>();
	final Map<String, Option> options = new HashMap<String, Option>();
	final List<String[]> banners = new ArrayList<String[]>();
	final Map<String, String[]> pages = new LinkedHashMap<String, String[]>();
	final List<Line> cart = new ArrayList<Line>();
	final List<Order> orders = new ArrayList<Order>();
	final List<Address> addresses = new ArrayList<Address>();
	final List<Coupon> coupons = new ArrayList<Coupon>();
	final Map<String, Code> codes = new HashMap<String, Code>();
	final List<Region> regions = new ArrayList<Region>();
	final List<Shop> shops = new ArrayList<Shop>();
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	int nextId = 1000;
	boolean newerVersion;

	private static final String[] CATEGORIES = { "1||首页", "2||数码", "21|2|手机", "22|2|耳机", "3||服饰", "31|3|男装", "32|3|女装", "4||食品", "5||家居" };

	/** aid|cid|subject|price|sold|description|spec groups (name:option+extra price,...;...) */
	private static final String[] PRODUCTS = {
			"101|21|星辰手机 X1|1999|320|6.1英寸全面屏，全网通|颜色:曜石黑+0,星河银+0;存储:64G+0,128G+300",
			"102|21|星辰手机 Lite|999|540|轻薄机身，长续航|颜色:白色+0,蓝色+0",
			"103|22|无线蓝牙耳机|199|880|主动降噪，续航20小时|颜色:白色+0,黑色+0",
			"104|22|头戴式耳机|399|210|大耳罩，低音浑厚|",
			"105|31|纯棉T恤|79|1200|100%纯棉，透气舒适|颜色:白色+0,黑色+0;尺码:M+0,L+0,XL+5",
			"106|31|休闲长裤|159|430|弹力面料|尺码:M+0,L+0,XL+0",
			"107|32|碎花连衣裙|229|650|春夏新款|尺码:S+0,M+0,L+0",
			"108|32|针织开衫|189|300|柔软亲肤|颜色:米色+0,灰色+0",
			"109|4|有机大米 5kg|59|2100|东北新米|",
			"110|4|坚果礼盒|128|760|每日坚果|规格:750g+0,1500g+110",
			"111|4|云南普洱茶|168|150|357克饼茶|",
			"112|21|平板电脑 Pad|1599|190|10.4英寸大屏|存储:64G+0,256G+500" };

	/** aid|background colour of the home banner */
	private static final String[] BANNERS = { "101|#3F51B5", "103|#E96104", "107|#F5F5F5" };

	/** App pages, id|title|rows: a row is a comma list of type=value links (aid, cid, pageid, http_url) shown side by side. */
	private static final String[] PAGES = { "1|首页推荐|pageid=2,pageid=3;aid=101,aid=105;cid=21,cid=31,cid=4;http_url=mobile/hothuodong.php",
			"2|数码专场|aid=101,aid=102;aid=103,aid=112", "3|服饰专场|aid=105,aid=106;aid=107,aid=108" };

	/** id|parent|name|letter (provinces, cities, areas) */
	private static final String[] REGIONS = { "19||广东省|G", "1||北京市|B", "2||上海市|S", "11||浙江省|Z",
			"1901|19|广州市|G", "1902|19|深圳市|S", "101|1|北京市|B", "201|2|上海市|S", "1101|11|杭州市|H", "1102|11|宁波市|N",
			"190101|1901|天河区|T", "190102|1901|越秀区|Y", "190201|1902|南山区|N", "190202|1902|福田区|F", "10101|101|朝阳区|C",
			"10102|101|海淀区|H", "20101|201|浦东新区|P", "20102|201|徐汇区|X", "110101|1101|西湖区|X", "110102|1101|滨江区|B",
			"110201|1102|鄞州区|Y" };

	/** id|city|area|subject|address|phone|keeper|latitude|longitude|opening hours */
	private static final String[] SHOPS = {
			"9001|1902|190201|南山旗舰店|科技园路1号|0755-26000001|张店长|22.540|113.950|营业时间 9:00-21:00",
			"9002|1902|190202|福田体验店|深南大道2008号|0755-83000002|李店长|22.541|114.060|营业时间 10:00-22:00",
			"9003|1901|190101|天河店|天河路385号|020-38000003|王店长|23.132|113.327|营业时间 9:30-21:30",
			"9004|101|10101|朝阳店|建国路88号|010-65000004|赵店长|39.908|116.460|营业时间 9:00-21:00" };

	Store() {
		for (String row : CATEGORIES) {
			String[] f = row.split("\\|");
			Category c = new Category();
			c.cid = f[0];
			c.parent = f[1];
			c.name = f[2];
			categories.add(c);
		}
		int optionId = 1;
		for (String row : PRODUCTS) {
			String[] f = row.split("\\|", -1);
			Product p = new Product();
			p.aid = f[0];
			p.cid = f[1];
			p.subject = f[2];
			p.price = Double.parseDouble(f[3]);
			p.sold = Integer.parseInt(f[4]);
			p.description = f[5];
			for (String g : f[6].isEmpty() ? new String[0] : f[6].split(";")) {
				Group group = new Group();
				group.name = g.split(":")[0];
				for (String o : g.split(":")[1].split(",")) {
					Option option = new Option();
					option.id = String.valueOf(optionId++);
					option.name = o.split("\\+")[0];
					option.price = Double.parseDouble(o.split("\\+")[1]);
					group.options.add(option);
					options.put(option.id, option);
				}
				p.groups.add(group);
			}
			products.put(p.aid, p);
		}
		for (String row : BANNERS) {
			banners.add(row.split("\\|"));
		}
		for (String row : PAGES) {
			pages.put(row.split("\\|")[0], row.split("\\|"));
		}
		for (String row : REGIONS) {
			String[] f = row.split("\\|");
			Region r = new Region();
			r.id = f[0];
			r.parent = f[1];
			r.name = f[2];
			r.letter = f[3];
			regions.add(r);
		}
		for (String row : SHOPS) {
			String[] f = row.split("\\|");
			Shop s = new Shop();
			s.id = f[0];
			s.cityId = f[1];
			s.areaId = f[2];
			s.subject = f[3];
			s.address = f[4];
			s.phone = f[5];
			s.lord = f[6];
			s.lat = Double.parseDouble(f[7]);
			s.lng = Double.parseDouble(f[8]);
			s.desc = f[9];
			shops.add(s);
		}
		addCode("MALL2016", "全场通用", 200, 20, 30);
		addCode("NEWUSER", "新人专享", 0, 5, 7);

		User u = addUser(USER_PHONE, USER_PASSWORD);
		u.alias = "小明";
		tokens.put(USER_TOKEN, u);
		Address a = new Address();
		a.id = newId();
		a.user = u;
		a.cityId = "1902";
		a.areaId = "190201";
		a.areaName = areaName("190201");
		a.address = "科技园路100号";
		a.name = "小明";
		a.phone = USER_PHONE;
		a.isDefault = true;
		addresses.add(a);
		addCoupon(u, "全场通用", 100, 10, 30);
		addCoupon(u, "数码专享", 1000, 100, 30);
		addCoupon(u, "全场通用", 50, 5, 30).used = true;
		String[] states = { "待付款", "待发货", "待收货", "已收货", "退货中", "拒绝退货", "已退货" };
		String[] goods = { "105", "103", "101,103", "109", "110,109", "104", "111" };
		for (int i = 0; i < states.length; i++) {
			List<Line> lines = new ArrayList<Line>();
			for (String aid : goods[i].split(",")) {
				Line line = new Line();
				line.product = products.get(aid);
				line.count = i == 0 ? 2 : 1;
				for (Group g : line.product.groups) {
					line.attrs.add(g.options.get(0));
				}
				lines.add(line);
			}
			Order o = newOrder(u, lines, a.name, a.phone, a.areaName + a.address);
			if (i > 0) {
				o.payMethod = "微信支付";
				o.state = "待发货";
			}
			if (i > 1) {
				ship(o);
			}
			if (i > 2) {
				receive(o);
			}
			if (i > 3) {
				o.state = "退货中";
				o.reason = "商品质量问题";
				o.backCreate = now();
			}
			if (i > 4) {
				o.state = states[i];
				o.backConfirm = now();
			}
		}
	}

	String newId() {
		return String.valueOf(++nextId);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
	}

	static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	User addUser(String phone, String password) {
		User u = new User();
		u.id = newId();
		u.phone = phone;
		u.password = password;
		u.alias = phone;
		u.avatar = MallServer.HOST + "pic/avatar_default.png";
		users.put(phone, u);
		return u;
	}

	private void addCode(String code, String name, double min, double value, int days) {
		Code c = new Code();
		c.name = name;
		c.min = min;
		c.value = value;
		c.days = days;
		codes.put(code, c);
	}

	Coupon addCoupon(User u, String name, double min, double value, int days) {
		Coupon c = new Coupon();
		c.id = newId();
		c.user = u;
		c.name = name;
		c.min = min;
		c.value = value;
		c.deadline = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + days * 86400000L));
		coupons.add(c);
		return c;
	}

	Region region(String id) {
		for (Region r : regions) {
			if (r.id.equals(id)) {
				return r;
			}
		}
		return null;
	}

	/** "province  city  area" for an area id, the form the address screens show. */
	String areaName(String areaId) {
		Region area = region(areaId);
		Region city = region(area.parent);
		return region(city.parent).name + "  " + city.name + "  " + area.name;
	}

	static double unitPrice(Line line) {
		double price = line.product.price;
		for (Option o : line.attrs) {
			price += o.price;
		}
		return price;
	}

	Order newOrder(User u, List<Line> lines, String name, String phone, String address) {
		Order o = new Order();
		o.id = newId();
		o.title = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + o.id;
		o.user = u;
		o.lines = lines;
		o.state = "待付款";
		o.createTime = now();
		o.contactName = name;
		o.phone = phone;
		o.address = address;
		for (Line line : lines) {
			o.total += unitPrice(line) * line.count;
		}
		orders.add(0, o);
		return o;
	}

	void ship(Order o) {
		o.state = "待收货";
		o.wuliu = "SF" + (1000000000L + Long.parseLong(o.id));
		o.track.add(0, new String[] { now(), "【深圳】顺丰速运已收取快件" });
		o.track.add(0, new String[] { now(), "快件已发出，正在运输途中" });
	}

	void receive(Order o) {
		o.state = "已收货";
		o.track.add(0, new String[] { now(), "已签收，签收人：" + o.contactName });
	}

	Order order(User u, String idOrTitle) {
		for (Order o : orders) {
			if (!o.deleted && (u == null || o.user == u) && (o.id.equals(idOrTitle) || o.title.equals(idOrTitle))) {
				return o;
			}
		}
		return null;
	}
}
