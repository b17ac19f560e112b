/*
 * Collects the server addresses the app talks to as public static strings, composed once when the
 * class is first loaded. Most are the private base host followed by a script name. The payment
 * notify addresses and the rule page are written out in full, and version_update and hothuodong
 * are built on the private server root instead. The fields are not final, so any code can reassign
 * one. A reassigned host or url does not reach the strings already composed from it, which keep
 * the values computed at class initialization.
 */
package com.caltetix.mall.common.util;

public class Qurl {

	/**
	 * Must stay declared above every field that appends to it, because static fields are
	 * initialized in text order and an earlier use would be an illegal forward reference. It must
	 * also keep its trailing slash, since script names are appended with no separator.
	 */
	private static String host = "https://app.mall.example/mobile/api/";// 接口地址
	/**
	 * These notify addresses are full literals, so changing host or url does not move them.
	 */
	public static String pay = "https://app.mall.example/alipay/notify_url2.php";// 支付宝回调地址
	public static String wxpay = "https://app.mall.example/weizhifu/notify_url.php";// 新微信回调地址
	public static String charge = "https://app.mall.example/alipay/charge_notify_url.php";// 支付宝充值
	/**
	 * Server root, read only by version_update and hothuodong. hothuodong appends a relative path,
	 * so this value needs its trailing slash as well.
	 */
	private static String url = "https://app.mall.example/";// 服务器
	public static String register = host + "register.php";// 注册接口
	/**
	 * Resolves to the same address as edituserinfo_res further down.
	 */
	public static String edituserinfo_header = host
			+ "edituserinfo_res.php";// 修改用户资料
	public static String search = host + "searchlist_caltetix.php"; // 搜索
	public static String about = host + "about.php"; // 关于我们
	public static String textcomplete = host + "searchlist.php"; // 文本补全
	public static String login = host + "login.php"; // 登陆
	public static String orderlist = host + "myorderlistinfo_caltetix.php"; // 订单列表
	/**
	 * Same address as mycontact_caltetix, whereas address points at mycontact.php.
	 */
	public static String mycontact = host + "mycontact_caltetix.php"; // 我的联系人
	public static String product_taocan = host + "product_taocan.php"; // 产品单品列表页
	public static String product_taocan_detail = host
			+ "product_taocan_detail.php"; // 套餐单品详细
	public static String product_detail = host + "productshopdetail_caltetix.php"; // 产品详情
	public static String product_list = host + "productlist_caltetix.php"; // 产品集合列表
	public static String mallad_caltetix = host + "mallad_caltetix.php"; // 首页品牌
	public static String advertise = host + "mallstartad_caltetix.php"; // 闪屏页-广告
	public static String address = host + "mycontact.php"; // 获取地址
	public static String product_danpin_detail_attr = host
			+ "product_danpin_detail_attr.php"; // 产品详情-颜色-规格
	public static String product_taocan_detail_list = host
			+ "product_taocan_detail_list.php"; // 套餐详情规格
	public static String findpassword = host + "findpassword.php"; // 找回密码
	public static String shoppingcar = host + "addcart.php"; // 添加购物车
	public static String product_order = host + "product_order.php"; // 立即订购
	public static String mallcart_caltetix = host + "mallcart_caltetix.php"; // 购物车列表
	/**
	 * The query string is attached straight to the root, so this request targets the server root
	 * itself rather than a script under host.
	 */
	public static String version_update = url
			+ "?Appversion"; // 版本更新
	/**
	 * bank and real_name share one script, so requests to either land on the same endpoint; banks
	 * uses bank.php instead.
	 */
	public static String bank = host + "Renzheng.php"; // 银行卡
	public static String real_name = host + "Renzheng.php"; // 实名认证
	public static String product_yongjin = host + "product_yongjin.php"; // 佣金
	/**
	 * Written in full with the http scheme, unlike the other addresses, and not derived from host
	 * or url.
	 */
	public static String update_rule = "http://app.mall.example/mobile/tiaokuan.php?type=1";// 规则
	public static String mycenter = host + "mycenter.php"; // 我的中心
	public static String edituserinfo_res = host + "edituserinfo_res.php"; // 我
	public static String feedback = host + "getyijian.php"; // 意见反馈
	public static String tixian = host + "tixian.php"; // 提现
	public static String addorder_caltetix = host + "addorder_caltetix.php"; // 创建订单
	public static String product_order_delete = host
			+ "product_order_delete.php"; // 取消订单
	public static String zhuanzhang = host + "zhuanzhang.php"; // 转账
	public static String addproject = host + "addproject.php"; // 添加项目
	public static String project = host + "project.php"; // 项目列表
	public static String projectdetail = host + "projectdetail.php"; // 项目详情
	public static String erweimaVerify = host + "erweimaVerify.php"; // 验证二维码
	public static String zhangdan = host + "zhangdan.php"; // 账单界面
	public static String wallet = host + "wallet.php"; // 钱包

	public static String banks = host + "bank.php";// 银行卡
	public static String code = host + "code.php";// 二维码链接
	public static String projectedit = host + "projectedit.php";// 项目编辑
	public static String chengyuanadd = host + "chengyuanadd.php";// 动态增加队员
	public static String gongshitongji = host + "gongshitongji.php";// 成员公式详细
	public static String gongshilist = host + "gongshilist.php";// 成员工时表
	public static String chengyuandetail = host + "chengyuandetail.php";// 成员详情
	public static String chengyuandelete = host + "chengyuandelete.php";// 成员删除
	public static String gongshibuda = host + "gongshibuda.php";// 补发公式
	public static String gongshiedit = host + "gongshiedit.php";// 修改公式

	public static String checktoken = host + "checktoken.php"; // 验证token
	public static String updateToken = host + "updateToken.php"; // 更新ID
	public static String getcitylist = host + "getcitylist.php"; // 城市列表

	public static String mycontact_caltetix = host + "mycontact_caltetix.php";
	public static String youhuiquan_caltetix = host + "youhuiquan_caltetix.php";
	public static String addcart_caltetix = host + "addcart_caltetix.php";
	public static String verifycart_caltetix = host + "verifycart_caltetix.php";
	public static String sharegoods = host + "sharegoods.php"; // 分享页面接口
	public static String newindex_caltetix = host + "newindex_caltetix.php"; // 首页接口
	public static String mallbuy_caltetix = host + "mallbuy_caltetix.php"; // 首页接口
	public static String goods_pic = host + "goods_pic.php"; // 详情页图片
	public static String getalluserinfo = host + "getalluserinfo.php"; // 积分列表接口
	public static String getorder = host + "getorder.php"; // 用户订单
	public static String shareorder = host + "shareorder.php"; // 分享订单
	public static String express = host + "express.php"; // 快递公司
	/**
	 * Built on url with its own path rather than on host, so it does not sit under the path that
	 * host adds.
	 */
	public static String hothuodong = url + "mobile/hothuodong.php"; // 热门活动
	public static String youhuiquan_detail = host + "youhuiquan_detail.php"; // 优惠劵详情
	public static String share = host + "share.php"; // 分享页面
	public static String myapppage_caltetix = host + "myapppage_caltetix.php"; // 我的公益活动
	public static String sharegetquan = host + "sharegetquan.php"; // 分享领取
	/**
	 * Ends in an open query parameter, so callers append the page id directly to this string.
	 */
	public static String getapppage = host + "getapppage.php?pageid="; // h5页面
	public static String aboutshare = host + "aboutshare.php"; // 物流信息分享
	
}
