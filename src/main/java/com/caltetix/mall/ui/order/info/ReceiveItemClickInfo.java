package com.caltetix.mall.ui.order.info;

/**
 * Detail line of a shipped order, or one step of its tracking; order holds the tracking number.
 */
public class ReceiveItemClickInfo extends DeliverItemClickInfo {

	/**
	 * All six are plain strings set one by one; none is computed from another.
	 */
	public String order;
	public String nu;
	public String com;
	public String express_picurl;
	/**
	 * context is a plain String field, unrelated to Android's Context.
	 */
	public String context;
	public String time;

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getNu() {
		return nu;
	}

	public void setNu(String nu) {
		this.nu = nu;
	}

	public String getCom() {
		return com;
	}

	public void setCom(String com) {
		this.com = com;
	}

	public String getExpress_picurl() {
		return express_picurl;
	}

	public void setExpress_picurl(String express_picurl) {
		this.express_picurl = express_picurl;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
