/*
 * Sends the order screens' requests as form-style POST bodies through QHttpClient.PostConnection
 * to Qurl.orderlist, Qurl.getorder or Qurl.express, and turns each JSON reply into a list of info
 * objects for an OrderInterface callback. All methods are static and keep no shared state; each
 * call builds its own result list, which only its anonymous handler fills. Every handler calls
 * request.onComplete first. Except in the express calls, it continues only when status is 1 and
 * then ends with onSuccess(1, list). A transport failure yields onComplete then onFailure(0,
 * message), while a parse error yields onComplete alone.
 */
package com.caltetix.mall.ui.order.presenter;

import android.content.Context;

import com.caltetix.mall.common.Utils;
import com.caltetix.mall.common.util.QHttpClient;
import com.caltetix.mall.common.util.Qurl;
import com.caltetix.mall.ui.order.info.AllInfo;
import com.caltetix.mall.ui.order.info.ComfirmInfo;
import com.caltetix.mall.ui.order.info.ComfirmItemClickInfo;
import com.caltetix.mall.ui.order.info.DeliverInfo;
import com.caltetix.mall.ui.order.info.DeliverItemClickInfo;
import com.caltetix.mall.ui.order.info.PayInfo;
import com.caltetix.mall.ui.order.info.PayItemClickInfo;
import com.caltetix.mall.ui.order.info.ReceiveInfo;
import com.caltetix.mall.ui.order.info.ReceiveItemClickInfo;
import com.caltetix.mall.ui.order.info.ReturnGoodsInfo;
import com.caltetix.mall.ui.order.info.ReturnGoodsItemClickInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Groups the request helpers. Every orderlist call targets the same URL, so in this code the type
 * value and the other parameters passed by the caller are the only things that tell those requests
 * apart.
 */
public class OrderPresenter {
	/**
	 * 全部订单
	 */
	public static void GetAllList(final Context context,int type,int act,int p,
			final OrderInterface.AllRequest request) {
		// Declared final so the anonymous handler below can capture it. A new list is made on
		// every call, so two requests never share one, and it stays empty until a reply with
		// status 1 arrives.
		final List<AllInfo> list = new ArrayList<AllInfo>();
		// Builds the body by plain concatenation, with each value passed through unchanged; for
		// example type=2, act=0, p=1 gives "type=2&act=0&p=1".
		String param = "type=" + type+"&act="+act+"&p="+p;

		// PostConnection returns before the reply arrives, so results reach the caller only
		// through request and code right after GetAllList cannot read list.
		QHttpClient.PostConnection(context, Qurl.orderlist, param,
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							// Called before any parsing, so it also runs when status is not 1 or a
							// JSONException aborts parsing; in those cases it is the only callback
							// the caller gets.
							request.onComplete();
							// org.json's getInt also accepts a numeric string such as "1", while a
							// missing or non-numeric status throws into the catch below. Any
							// status other than 1 ends the handler after onComplete, with neither
							// onSuccess nor onFailure.
							int status = jsonObject.getInt("status");
							if (status == 1) {
								// content.tips is read before the loop, so a reply with status 1
								// but no tips object throws even when content.list is empty.
								JSONObject jo = jsonObject.getJSONObject("content").getJSONObject("tips");
								JSONArray ja = jsonObject.getJSONObject("content").getJSONArray("list");
								for (int i = 0; i < ja.length(); i++) {
									AllInfo info = new AllInfo();
									// The tips counts go only into the element at index 0. With
									// list entries A and B, the counts sit on A's AllInfo and B's
									// carries none, and an empty list delivers no counts at all.
									if(i==0)
									{
										info.setDaifukuan(jo.getString("daifukuan"));
										info.setDaishouhuo(jo.getString("daishouhuo"));
										info.setYiqueren(jo.getString("yiqueren"));
										info.setTuihuo(jo.getString("tuihuo"));
									}
									JSONObject data = ja.getJSONObject(i);
									// getString turns numeric JSON values into text, so a num of 3
									// arrives as "3". Every key read here is required, and one
									// missing key in any entry abandons the whole reply.
									info.setActual_pay_money(data.getString("actual_pay_money"));
									info.setNum(data.getString("num"));
									info.setIs_pay_change(data.getString("is_pay_change"));
									info.setCreate_time(data.getString("create_time"));
									info.setOrder_title(data.getString("order_title"));
									JSONArray goodsInfo = data.getJSONArray("goodsinfo");
									// Only the first goods entry feeds the summary picture,
									// subject and goods_number. When goodsinfo is empty these
									// three setters are skipped, but the order is still added to
									// the list.
									if(goodsInfo.length()>0)
									{
										JSONObject firstGoods = goodsInfo.getJSONObject(0);
										info.setPicurl(firstGoods.getString("picurl"));
										info.setSubject(firstGoods.getString("subject"));
										info.setGoods_number(firstGoods.getString("goods_number"));
									}
									list.add(info);
								}
								// Delivers code 1 with the filled list. A status-1 reply whose
								// content.list is empty also reaches this line and delivers an
								// empty list.
								request.onSuccess(1, list);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure() {
						// A transport failure ends the same way in every method here: onComplete
						// first, then onFailure with code 0 and a fixed Chinese network-error
						// message meant for display.
						request.onComplete();
						request.onFailure(0, "网络异常，请稍后再试");

					}

				});

	}
	/**
	 * 待付款
	 */
	public static void GetPayList(final Context context,int type,int act,int p,
			final OrderInterface.PayRequest request) {
		// Same request and parsing as GetAllList without the tips counts. Which orders come back
		// is left to the server through the type, act and p values the caller sends.
		final List<PayInfo> list = new ArrayList<PayInfo>();
		String param = "type=" + type+"&act="+act+"&p="+p;

		QHttpClient.PostConnection(context, Qurl.orderlist, param,
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							request.onComplete();
							int status = jsonObject.getInt("status");
							if (status == 1) {
								JSONArray ja = jsonObject.getJSONObject("content").getJSONArray("list");
								for (int i = 0; i < ja.length(); i++) {
									PayInfo info = new PayInfo();
									JSONObject data = ja.getJSONObject(i);
									info.setActual_pay_money(data.getString("actual_pay_money"));
									info.setNum(data.getString("num"));
									info.setIs_pay_change(data.getString("is_pay_change"));
									info.setCreate_time(data.getString("create_time"));
									info.setOrder_title(data.getString("order_title"));
									JSONArray goodsInfo = data.getJSONArray("goodsinfo");
									// As in GetAllList, an order with an empty goodsinfo is kept,
									// just without the first-goods fields.
									if(goodsInfo.length()>0)
									{
										JSONObject firstGoods = goodsInfo.getJSONObject(0);
										info.setPicurl(firstGoods.getString("picurl"));
										info.setSubject(firstGoods.getString("subject"));
										info.setGoods_number(firstGoods.getString("goods_number"));
									}
									list.add(info);
								}
								// Code 1 and the list, possibly empty, are passed on only after
								// every entry has parsed.
								request.onSuccess(1, list);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure() {
						request.onComplete();
						request.onFailure(0, "网络异常，请稍后再试");

					}

				});

	}
	/**
	 * 待发货
	 */
	public static void GetDeliverList(final Context context,int type,int act,int p,
			final OrderInterface.DeliverRequest request) {
		// Identical to GetPayList except for the DeliverInfo element type and the DeliverRequest
		// callback.
		final List<DeliverInfo> list = new ArrayList<DeliverInfo>();
		String param = "type=" + type+"&act="+act+"&p="+p;

		QHttpClient.PostConnection(context, Qurl.orderlist, param,
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							request.onComplete();
							int status = jsonObject.getInt("status");
							if (status == 1) {
								JSONArray ja = jsonObject.getJSONObject("content").getJSONArray("list");
								for (int i = 0; i < ja.length(); i++) {
									DeliverInfo info = new DeliverInfo();
									JSONObject data = ja.getJSONObject(i);
									info.setActual_pay_money(data.getString("actual_pay_money"));
									info.setNum(data.getString("num"));
									info.setIs_pay_change(data.getString("is_pay_change"));
									info.setCreate_time(data.getString("create_time"));
									info.setOrder_title(data.getString("order_title"));
									JSONArray goodsInfo = data.getJSONArray("goodsinfo");
									if(goodsInfo.length()>0)
									{
										JSONObject firstGoods = goodsInfo.getJSONObject(0);
										info.setPicurl(firstGoods.getString("picurl"));
										info.setSubject(firstGoods.getString("subject"));
										info.setGoods_number(firstGoods.getString("goods_number"));
									}
									list.add(info);
								}
								// Reached only when every entry parsed; an empty content.list
								// yields an empty list here.
								request.onSuccess(1, list);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure() {
						request.onComplete();
						request.onFailure(0, "网络异常，请稍后再试");

					}

				});

	}
	/**
	 * 待收货
	 */
	public static void GetReceiveList(final Context context,int type,int act,int p,
			final OrderInterface.ReceiveRequest request) {
		// Identical to GetPayList except for the ReceiveInfo element type and the ReceiveRequest
		// callback.
		final List<ReceiveInfo> list = new ArrayList<ReceiveInfo>();
		String param = "type=" + type+"&act="+act+"&p="+p;

		QHttpClient.PostConnection(context, Qurl.orderlist, param,
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							request.onComplete();
							int status = jsonObject.getInt("status");
							if (status == 1) {
								JSONArray ja = jsonObject.getJSONObject("content").getJSONArray("list");
								for (int i = 0; i < ja.length(); i++) {
									ReceiveInfo info = new ReceiveInfo();
									JSONObject data = ja.getJSONObject(i);
									info.setActual_pay_money(data.getString("actual_pay_money"));
									info.setNum(data.getString("num"));
									info.setIs_pay_change(data.getString("is_pay_change"));
									info.setCreate_time(data.getString("create_time"));
									info.setOrder_title(data.getString("order_title"));
									JSONArray goodsInfo = data.getJSONArray("goodsinfo");
									if(goodsInfo.length()>0)
									{
										JSONObject firstGoods = goodsInfo.getJSONObject(0);
										info.setPicurl(firstGoods.getString("picurl"));
										info.setSubject(firstGoods.getString("subject"));
										info.setGoods_number(firstGoods.getString("goods_number"));
									}
									list.add(info);
								}
								request.onSuccess(1, list);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure() {
						request.onComplete();
						request.onFailure(0, "网络异常，请稍后再试");

					}

				});

	}
	/**
	 * 已确认
	 */
	public static void GetComfirmList(final Context context,int type,int act,int p,
			final OrderInterface.ComfirmRequest request) {
		// Identical to GetPayList except for the ComfirmInfo element type and the ComfirmRequest
		// callback.
		final List<ComfirmInfo> list = new ArrayList<ComfirmInfo>();
		String param = "type=" + type+"&act="+act+"&p="+p;

		QHttpClient.PostConnection(context, Qurl.orderlist, param,
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							request.onComplete();
							int status = jsonObject.getInt("status");
							if (status == 1) {
								JSONArray ja = jsonObject.getJSONObject("content").getJSONArray("list");
								for (int i = 0; i < ja.length(); i++) {
									ComfirmInfo info = new ComfirmInfo();
									JSONObject data = ja.getJSONObject(i);
									info.setActual_pay_money(data.getString("actual_pay_money"));
									info.setNum(data.getString("num"));
									info.setIs_pay_change(data.getString("is_pay_change"));
									info.setCreate_time(data.getString("create_time"));
									info.setOrder_title(data.getString("order_title"));
									JSONArray goodsInfo = data.getJSONArray("goodsinfo");
									if(goodsInfo.length()>0)
									{
										JSONObject firstGoods = goodsInfo.getJSONObject(0);
										info.setPicurl(firstGoods.getString("picurl"));
										info.setSubject(firstGoods.getString("subject"));
										info.setGoods_number(firstGoods.getString("goods_number"));
									}
									list.add(info);
								}
								request.onSuccess(1, list);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure() {
						request.onComplete();
						request.onFailure(0, "网络异常，请稍后再试");

					}

				});

	}
	
	/**
	 * 待付款--点击详情
	 */
	public static void GetPayItemInfo(final Context context,int type,String order_title,
			final OrderInterface.PayItemClickRequest request) {
		// Detail replies are flattened: content holds order-level fields plus a goodsinfo array,
		// and one PayItemClickInfo is built per goods entry.
		final List<PayItemClickInfo> list = new ArrayList<PayItemClickInfo>();
		// The detail request swaps act and p for order_title; for example type=3 with order_title
		// X gives "type=3&order_title=X".
		String param = "type=" + type+"&order_title="+order_title;

		QHttpClient.PostConnection(context, Qurl.orderlist, param,
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							request.onComplete();
							int status = jsonObject.getInt("status");
							if (status == 1) {
									JSONObject jo = jsonObject.getJSONObject("content");
									JSONArray ja = jo.getJSONArray("goodsinfo");
									// Three goods entries yield three objects that each repeat the
									// same order-level values, so any element can serve as the
									// source for those values. An empty goodsinfo yields an empty
									// list, and then no order-level data is delivered.
									for (int i = 0; i < ja.length(); i++) {
										PayItemClickInfo info = new PayItemClickInfo();
											// All fourteen order-level keys are required,
											// weixintext and taobaotext included, and they are
											// re-read from content on every pass; one absent key
											// discards the whole reply.
											info.setWeixintext(jo.getString("weixintext"));
											info.setTaobaotext(jo.getString("taobaotext"));
											info.setContact_name(jo.getString("contact_name"));
											info.setPhone_num(jo.getString("phone_num"));
											info.setAddress(jo.getString("address"));
											info.setTotal_number(jo.getString("total_number"));
											info.setTotal_price(jo.getString("total_price"));
											info.setDijia_value(jo.getString("dijia_value"));
											info.setActual_pay_money(jo.getString("actual_pay_money"));
											info.setOrder_title(jo.getString("order_title"));
											info.setCreate_time(jo.getString("create_time"));
											info.setOrder_id(jo.getString("order_id"));
											info.setIs_kaipiao(jo.getString("is_kaipiao"));
											info.setKaipiaoinfo(jo.getString("kaipiaoinfo"));
										JSONObject data = ja.getJSONObject(i);
										info.setPicurl(data.getString("picurl"));
										info.setSubject(data.getString("subject"));
										info.setSingle_price(data.getString("single_price"));
										info.setGoods_attr(data.getString("goods_attr"));
										info.setGoods_number(data.getString("goods_number"));
										 // guige and aid come from the goods entry like the fields
										 // above, but they are written to public fields directly
										 // instead of through setters.
										 info.guige=data.getString("guige");
										 info.aid=data.getString("aid");
										list.add(info);
									}
								
								// Delivers one object per goods entry, in the same order as the
								// goodsinfo array.
								request.onSuccess(1, list);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure() {
						request.onComplete();
						request.onFailure(0, "网络异常，请稍后再试");
					}

				});

	}
	
	/**
	 *取消订单
	 */
	public static void CancelOrder(final Context context,int type,String order_title,
			final OrderInterface.PayItemClickRequest request) {
		// This list is never filled, so a successful cancel calls onSuccess with an empty list;
		// callers can use it only as a completion signal.
		final List<PayItemClickInfo> list = new ArrayList<PayItemClickInfo>();
		String param = "type=" + type+"&order_title="+order_title;

		QHttpClient.PostConnection(context, Qurl.orderlist, param,
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							request.onComplete();
							int status = jsonObject.getInt("status");
							if (status == 1) {
								// The server's info text is shown with Utils.showCustomToast
								// before onSuccess. A missing info key throws, so onSuccess is
								// then skipped even though status was 1.
								Utils.showCustomToast(context,  jsonObject.getString("info"));
								request.onSuccess(1, list);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure() {
						request.onComplete();
						request.onFailure(0, "网络异常，请稍后再试");

					}

				});
	}
	/**
	 * 待付款--点击付款
	 */
	public static void GetOrder(final Context context,String order_id,String pay_method,
			final OrderInterface.PayItemClickRequest request) {
		// Uses the getorder endpoint, the only request here that sends order_id and pay_method
		// instead of type.
		final List<PayItemClickInfo> list = new ArrayList<PayItemClickInfo>();
		String param = "order_id=" + order_id+"&pay_method="+pay_method;

		QHttpClient.PostConnection(context, Qurl.getorder, param,
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							request.onComplete();
							int status = jsonObject.getInt("status");
							if (status == 1) {
									PayItemClickInfo info = new PayItemClickInfo();
									// Reads content.order and stores its order_id and pay_method
									// through the _other setters, apart from the order_id that
									// GetPayItemInfo sets. On status 1 the delivered list holds
									// exactly one element.
									JSONObject jo = jsonObject.getJSONObject("content").getJSONObject("order");
									info.setOrder_id_other(jo.getString("order_id"));
									info.setPay_method_other(jo.getString("pay_method"));
									list.add(info);
								request.onSuccess(1, list);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure() {
						request.onComplete();
						request.onFailure(0, "网络异常，请稍后再试");
					}

				});

	}
	
	/**
	 * 待发货--点击详情
	 */
	public static void GetDeliverItemInfo(final Context context,int type,String order_title,
			final OrderInterface.DeliverItemClickRequest request) {
		// Same flattening as GetPayItemInfo, with ten required order-level keys: it has no
		// weixintext, taobaotext, order_id or kaipiao values, but it adds pay_method.
		final List<DeliverItemClickInfo> info_list = new ArrayList<DeliverItemClickInfo>();
		String param = "type=" + type+"&order_title="+order_title;

		QHttpClient.PostConnection(context, Qurl.orderlist, param,
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							request.onComplete();
							int status = jsonObject.getInt("status");
							if (status == 1) {
									JSONObject jo = jsonObject.getJSONObject("content");
									JSONArray ja = jo.getJSONArray("goodsinfo");
									// One DeliverItemClickInfo is built per goods entry, each
									// carrying a copy of the order-level values; an empty
									// goodsinfo leaves info_list empty.
									for (int i = 0; i < ja.length(); i++) {
										DeliverItemClickInfo info = new DeliverItemClickInfo();
											info.setContact_name(jo.getString("contact_name"));
											info.setPhone_num(jo.getString("phone_num"));
											info.setAddress(jo.getString("address"));
											info.setTotal_number(jo.getString("total_number"));
											info.setTotal_price(jo.getString("total_price"));
											info.setDijia_value(jo.getString("dijia_value"));
											info.setActual_pay_money(jo.getString("actual_pay_money"));
											info.setOrder_title(jo.getString("order_title"));
											info.setCreate_time(jo.getString("create_time"));
											info.setPay_method(jo.getString("pay_method"));
										JSONObject data = ja.getJSONObject(i);
										info.setPicurl(data.getString("picurl"));
										info.setSubject(data.getString("subject"));
										info.setSingle_price(data.getString("single_price"));
										info.setGoods_attr(data.getString("goods_attr"));
										info.setGoods_number(data.getString("goods_number"));
										info.aid=data.getString("aid");
										info.guige=data.getString("guige");
										info_list.add(info);
									}
								
								// Delivers info_list only after every goods entry parsed; a
								// failure on any entry skips this call.
								request.onSuccess(1, info_list);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure() {
						request.onComplete();
						request.onFailure(0, "网络异常，请稍后再试");
					}

				});

	}
	
	/**
	 * 待收货--点击详情
	 */
	public static void GetReceiveItemInfo(final Context context,int type,String order_title,
			final OrderInterface.ReceiveItemClickRequest request) {
		// Like GetDeliverItemInfo plus the wuliu_num key, which makes eleven required order-level
		// keys; a reply without wuliu_num fails as a whole.
		final List<ReceiveItemClickInfo> info_list = new ArrayList<ReceiveItemClickInfo>();
		String param = "type=" + type+"&order_title="+order_title;

		QHttpClient.PostConnection(context, Qurl.orderlist, param,
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							request.onComplete();
							int status = jsonObject.getInt("status");
							if (status == 1) {
									JSONObject jo = jsonObject.getJSONObject("content");
									JSONArray ja = jo.getJSONArray("goodsinfo");
									for (int i = 0; i < ja.length(); i++) {
										ReceiveItemClickInfo info = new ReceiveItemClickInfo();
											info.setContact_name(jo.getString("contact_name"));
											info.setPhone_num(jo.getString("phone_num"));
											info.setAddress(jo.getString("address"));
											info.setTotal_number(jo.getString("total_number"));
											info.setTotal_price(jo.getString("total_price"));
											info.setDijia_value(jo.getString("dijia_value"));
											info.setActual_pay_money(jo.getString("actual_pay_money"));
											info.setOrder_title(jo.getString("order_title"));
											info.setCreate_time(jo.getString("create_time"));
											info.setPay_method(jo.getString("pay_method"));
											// The value given to setOrder comes from wuliu_num,
											// not from order_title or order_id.
											info.setOrder(jo.getString("wuliu_num"));
										JSONObject data = ja.getJSONObject(i);
										info.setPicurl(data.getString("picurl"));
										info.setSubject(data.getString("subject"));
										info.setSingle_price(data.getString("single_price"));
										info.setGoods_attr(data.getString("goods_attr"));
										info.setGoods_number(data.getString("goods_number"));
										info.guige=data.getString("guige");
										info.aid=data.getString("aid");
											info_list.add(info);
									}
								
								request.onSuccess(1, info_list);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure() {
						request.onComplete();
						request.onFailure(0, "网络异常，请稍后再试");
					}

				});

	}
	/**
	 * 已确认--点击详情
	 */
	public static void GetComfirmItemInfo(final Context context,int type,String order_title,
			final OrderInterface.ComfirmItemClickRequest request) {
		// Parses exactly the same keys as GetReceiveItemInfo, into ComfirmItemClickInfo objects.
		final List<ComfirmItemClickInfo> info_list = new ArrayList<ComfirmItemClickInfo>();
		String param = "type=" + type+"&order_title="+order_title;

		QHttpClient.PostConnection(context, Qurl.orderlist, param,
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							request.onComplete();
							int status = jsonObject.getInt("status");
							if (status == 1) {
									JSONObject jo = jsonObject.getJSONObject("content");
									JSONArray ja = jo.getJSONArray("goodsinfo");
									for (int i = 0; i < ja.length(); i++) {
										ComfirmItemClickInfo info = new ComfirmItemClickInfo();
											info.setContact_name(jo.getString("contact_name"));
											info.setPhone_num(jo.getString("phone_num"));
											info.setAddress(jo.getString("address"));
											info.setTotal_number(jo.getString("total_number"));
											info.setTotal_price(jo.getString("total_price"));
											info.setDijia_value(jo.getString("dijia_value"));
											info.setActual_pay_money(jo.getString("actual_pay_money"));
											info.setOrder_title(jo.getString("order_title"));
											info.setCreate_time(jo.getString("create_time"));
											info.setPay_method(jo.getString("pay_method"));
											info.setOrder(jo.getString("wuliu_num"));
										JSONObject data = ja.getJSONObject(i);
										info.setPicurl(data.getString("picurl"));
										info.setSubject(data.getString("subject"));
										info.setSingle_price(data.getString("single_price"));
										info.setGoods_attr(data.getString("goods_attr"));
										info.setGoods_number(data.getString("goods_number"));
										  info.aid=data.getString("aid");
										  info.guige=data.getString("guige");
										info_list.add(info);
									}
								// As in the other detail methods, an empty goodsinfo yields an
								// empty list here.
								request.onSuccess(1, info_list);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure() {
						request.onComplete();
						request.onFailure(0, "网络异常，请稍后再试");

					}

				});

	}
	/**
	 * 退货列表
	 */
	public static void GetReturnGoodsList(final Context context,int type,int act,int p,
			final OrderInterface.ReturnGoodsRequest request) {
		// Identical to GetPayList except for the ReturnGoodsInfo element type and the
		// ReturnGoodsRequest callback.
		final List<ReturnGoodsInfo> list = new ArrayList<ReturnGoodsInfo>();
		String param = "type=" + type+"&act="+act+"&p="+p;

		QHttpClient.PostConnection(context, Qurl.orderlist, param,
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							request.onComplete();
							int status = jsonObject.getInt("status");
							if (status == 1) {
								JSONArray ja = jsonObject.getJSONObject("content").getJSONArray("list");
								for (int i = 0; i < ja.length(); i++) {
									ReturnGoodsInfo info = new ReturnGoodsInfo();
									JSONObject data = ja.getJSONObject(i);
									info.setActual_pay_money(data.getString("actual_pay_money"));
									info.setNum(data.getString("num"));
									info.setIs_pay_change(data.getString("is_pay_change"));
									info.setCreate_time(data.getString("create_time"));
									info.setOrder_title(data.getString("order_title"));
									JSONArray goodsInfo = data.getJSONArray("goodsinfo");
									if(goodsInfo.length()>0)
									{
										JSONObject firstGoods = goodsInfo.getJSONObject(0);
										info.setPicurl(firstGoods.getString("picurl"));
										info.setSubject(firstGoods.getString("subject"));
										info.setGoods_number(firstGoods.getString("goods_number"));
									}
									list.add(info);
								}
								request.onSuccess(1, list);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure() {
						request.onComplete();
						request.onFailure(0, "网络异常，请稍后再试");
					}

				});

	}
	/**
	 * 退货--点击详情
	 */
	public static void GetReturnGoodsItemInfo(final Context context,int type,String order_title,
			final OrderInterface.ReturnGoodsItemClickRequest request) {
		// Like GetReceiveItemInfo with two more required order-level keys, back_create_time and
		// back_confirm_time, for thirteen in all.
		final List<ReturnGoodsItemClickInfo> info_list = new ArrayList<ReturnGoodsItemClickInfo>();
		String param = "type=" + type+"&order_title="+order_title;

		QHttpClient.PostConnection(context, Qurl.orderlist, param,
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							request.onComplete();
							int status = jsonObject.getInt("status");
							if (status == 1) {
									JSONObject jo = jsonObject.getJSONObject("content");
									JSONArray ja = jo.getJSONArray("goodsinfo");
									for (int i = 0; i < ja.length(); i++) {
										ReturnGoodsItemClickInfo info = new ReturnGoodsItemClickInfo();
											info.setContact_name(jo.getString("contact_name"));
											info.setPhone_num(jo.getString("phone_num"));
											info.setAddress(jo.getString("address"));
											info.setTotal_number(jo.getString("total_number"));
											info.setTotal_price(jo.getString("total_price"));
											info.setDijia_value(jo.getString("dijia_value"));
											info.setActual_pay_money(jo.getString("actual_pay_money"));
											info.setOrder_title(jo.getString("order_title"));
											info.setCreate_time(jo.getString("create_time"));
											info.setPay_method(jo.getString("pay_method"));
											info.setBack_create_time(jo.getString("back_create_time"));
											info.setBack_confirm_time(jo.getString("back_confirm_time"));
											info.setOrder(jo.getString("wuliu_num"));
										JSONObject data = ja.getJSONObject(i);
										info.setPicurl(data.getString("picurl"));
										info.setSubject(data.getString("subject"));
										info.setSingle_price(data.getString("single_price"));
										info.setGoods_attr(data.getString("goods_attr"));
										info.setGoods_number(data.getString("goods_number"));
										info.guige=data.getString("guige");
										info.aid=data.getString("aid");
										info_list.add(info);
									}
								
								// Delivers one object per goods entry, each holding the same
								// back_create_time and back_confirm_time values.
								request.onSuccess(1, info_list);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure() {
						request.onComplete();
						request.onFailure(0, "网络异常，请稍后再试");
					}

				});

	}
	/**
	 * 删除订单
	 */
	public static void DeleteOrder(final Context context,int type,String order_title,
			final OrderInterface.ComfirmItemClickRequest request) {
		// Same flow as CancelOrder, here through the ComfirmItemClickRequest callback; onSuccess
		// again carries an empty list.
		final List<ComfirmItemClickInfo> list = new ArrayList<ComfirmItemClickInfo>();
		String param = "type=" + type+"&order_title="+order_title;

		QHttpClient.PostConnection(context, Qurl.orderlist, param,
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							request.onComplete();
							int status = jsonObject.getInt("status");
							if (status == 1) {
								// The toast runs before onSuccess, and a missing info key
								// suppresses onSuccess even though status was 1.
								Utils.showCustomToast(context,  jsonObject.getString("info"));
								request.onSuccess(1, list);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure() {
						request.onComplete();
						request.onFailure(0, "网络异常，请稍后再试");

					}

				});
	}
	/**
	 *确认收货
	 */
	public static void EnsureReceive(final Context context,int type,String order_title,
			final OrderInterface.ReceiveItemClickRequest request) {
		// Same flow as CancelOrder through the ReceiveItemClickRequest callback: an info toast,
		// then onSuccess with an empty list.
		final List<ReceiveItemClickInfo> list = new ArrayList<ReceiveItemClickInfo>();
		String param = "type=" + type+"&order_title="+order_title;

		QHttpClient.PostConnection(context, Qurl.orderlist, param,
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							request.onComplete();
							int status = jsonObject.getInt("status");
							if (status == 1) {
								Utils.showCustomToast(context,  jsonObject.getString("info"));
								request.onSuccess(1, list);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure() {
						request.onComplete();
						request.onFailure(0, "网络异常，请稍后再试");

					}

				});
	}
	/**
	 * 查看物流
	 */
	public static void GetReceiveExpressInfo(final Context context,String order,
			final OrderInterface.ReceiveItemClickRequest request) {
		// Queries Qurl.express with a single order parameter, for example "order=X".
		final List<ReceiveItemClickInfo> wuliu_info = new ArrayList<ReceiveItemClickInfo>();
		String param = "order=" + order;

		QHttpClient.PostConnection(context, Qurl.express, param,
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							request.onComplete();
							// The express reply has no status field, so parsing starts right after
							// onComplete. A reply without a data array throws here and leaves the
							// caller with onComplete only, while an empty array still leads to
							// onSuccess with an empty list.
							JSONArray ja = jsonObject.getJSONArray("data");
							for (int i = 0; i < ja.length(); i++) {
								ReceiveItemClickInfo info = new ReceiveItemClickInfo();
								// nu, com and picurl are read from the top level on every pass and
								// copied into each object. Four data entries give four objects
								// with the same nu and com but their own context and time.
								info.setNu(jsonObject.getString("nu"));
								info.setCom(jsonObject.getString("com"));
								// The top-level picurl is stored with setExpress_picurl rather
								// than setPicurl.
								info.setExpress_picurl(jsonObject.getString("picurl"));
								JSONObject data = ja.getJSONObject(i);
								info.setContext(data.getString("context"));
								info.setTime(data.getString("time"));
								wuliu_info.add(info);
							}
							// Unlike the orderlist handlers, success is reported whenever the data
							// array parsed, with no status check.
							request.onSuccess(1, wuliu_info);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure() {
						request.onComplete();
						request.onFailure(0, "网络异常，请稍后再试");
					}

				});

	}
	/**
	 * 已确认--点击查看物流
	 */
	public static void GetConfirmExpressInfo(final Context context,String order,
			final OrderInterface.ComfirmItemClickRequest request) {
		// Same parsing as GetReceiveExpressInfo, producing ComfirmItemClickInfo objects for the
		// ComfirmItemClickRequest callback.
		final List<ComfirmItemClickInfo> wuliu_info = new ArrayList<ComfirmItemClickInfo>();
		String param = "order=" + order;

		QHttpClient.PostConnection(context, Qurl.express, param,
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							request.onComplete();
							JSONArray ja = jsonObject.getJSONArray("data");
							for (int i = 0; i < ja.length(); i++) {
								ComfirmItemClickInfo info = new ComfirmItemClickInfo();
								info.setNu(jsonObject.getString("nu"));
								info.setCom(jsonObject.getString("com"));
								info.setExpress_picurl(jsonObject.getString("picurl"));
								JSONObject data = ja.getJSONObject(i);
								info.setContext(data.getString("context"));
								info.setTime(data.getString("time"));
								wuliu_info.add(info);
							}
							// Reached whenever data parsed, since no status is checked; an empty
							// data array delivers an empty list.
							request.onSuccess(1, wuliu_info);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure() {
						request.onComplete();
						request.onFailure(0, "网络异常，请稍后再试");
					}

				});

	}
	/**
	 * 退货--点击查看物流
	 */
	public static void GetReturnGoodsExpressInfo(final Context context,String order,
			final OrderInterface.ReturnGoodsItemClickRequest request) {
		// Same parsing as GetReceiveExpressInfo, producing ReturnGoodsItemClickInfo objects for
		// the ReturnGoodsItemClickRequest callback.
		final List<ReturnGoodsItemClickInfo> wuliu_info = new ArrayList<ReturnGoodsItemClickInfo>();
		String param = "order=" + order;

		QHttpClient.PostConnection(context, Qurl.express, param,
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							request.onComplete();
							JSONArray ja = jsonObject.getJSONArray("data");
							for (int i = 0; i < ja.length(); i++) {
								ReturnGoodsItemClickInfo info = new ReturnGoodsItemClickInfo();
								info.setNu(jsonObject.getString("nu"));
								info.setCom(jsonObject.getString("com"));
								info.setExpress_picurl(jsonObject.getString("picurl"));
								JSONObject data = ja.getJSONObject(i);
								info.setContext(data.getString("context"));
								info.setTime(data.getString("time"));
								wuliu_info.add(info);
							}
							// Reports success whenever the data array and each entry's context and
							// time parsed.
							request.onSuccess(1, wuliu_info);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure() {
						request.onComplete();
						request.onFailure(0, "网络异常，请稍后再试");
					}

				});

	}
	/**
	 * 删除已退货订单
	 */
	public static void DeleteReturnGoodsOrder(final Context context,int type,String order_title,
			final OrderInterface.ReturnGoodsItemClickRequest request) {
		// Same flow as DeleteOrder through the ReturnGoodsItemClickRequest callback; the list
		// handed to onSuccess is always empty.
		final List<ReturnGoodsItemClickInfo> list = new ArrayList<ReturnGoodsItemClickInfo>();
		String param = "type=" + type+"&order_title="+order_title;

		QHttpClient.PostConnection(context, Qurl.orderlist, param,
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							request.onComplete();
							int status = jsonObject.getInt("status");
							if (status == 1) {
								// The toast shows the server's info text and precedes onSuccess;
								// without an info key the handler stops after onComplete.
								Utils.showCustomToast(context,  jsonObject.getString("info"));
								request.onSuccess(1, list);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure() {
						request.onComplete();
						request.onFailure(0, "网络异常，请稍后再试");

					}

				});
	}

}
