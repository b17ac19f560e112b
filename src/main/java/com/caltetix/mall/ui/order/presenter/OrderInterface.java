/*
 * Declares callback contracts for order requests: each nested interface pairs one kind of order
 * query, either a list tab or an item click, with its own info type. Every one of them has the
 * same three methods: onSuccess receives a status code and a list of that info type, onFailure
 * receives a status code and a detail string, and onComplete takes no arguments. The outer class
 * holds no state and only groups these interfaces.
 */
package com.caltetix.mall.ui.order.presenter;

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

import java.util.List;

public class OrderInterface {

	/**
	 * Callers of a request implement one of these. onComplete takes no result, so it suits work
	 * that does not depend on whether the request succeeded.
	 */
	public interface AllRequest {

		/**
		 * The list element type differs per interface, so a success handler written for one
		 * request cannot be passed where another is expected.
		 */
		public void onSuccess(int statusCode, List<AllInfo> Infos);

		/**
		 * A failure carries a detail string instead of a list, and this signature is the same in
		 * every interface below.
		 */
		public void onFailure(int statusCode, String responseDetail);

		public void onComplete();

	}

	public interface ReceiveRequest {

		public void onSuccess(int statusCode, List<ReceiveInfo> Infos);

		public void onFailure(int statusCode, String responseDetail);

		public void onComplete();

	}

	public interface DeliverRequest {

		public void onSuccess(int statusCode, List<DeliverInfo> Infos);

		public void onFailure(int statusCode, String responseDetail);

		public void onComplete();

	}

	public interface PayRequest {

		public void onSuccess(int statusCode, List<PayInfo> Infos);

		public void onFailure(int statusCode, String responseDetail);

		public void onComplete();

	}

	public interface ComfirmRequest {

		public void onSuccess(int statusCode, List<ComfirmInfo> Infos);

		public void onFailure(int statusCode, String responseDetail);

		public void onComplete();

	}

	public interface ReturnGoodsRequest {

		public void onSuccess(int statusCode, List<ReturnGoodsInfo> Infos);

		public void onFailure(int statusCode, String responseDetail);

		public void onComplete();

	}

	public interface ReceiveItemClickRequest {

		public void onSuccess(int statusCode, List<ReceiveItemClickInfo> Infos);

		public void onFailure(int statusCode, String responseDetail);

		public void onComplete();

	}

	public interface DeliverItemClickRequest {

		/**
		 * The signature is wrapped over two lines only for width and keeps the same onSuccess
		 * shape as the other interfaces.
		 */
		public void onSuccess(int statusCode,
				List<DeliverItemClickInfo> Infos);

		public void onFailure(int statusCode, String responseDetail);

		public void onComplete();

	}

	public interface PayItemClickRequest {

		public void onSuccess(int statusCode, List<PayItemClickInfo> Infos);

		public void onFailure(int statusCode, String responseDetail);

		public void onComplete();

	}

	public interface ComfirmItemClickRequest {

		public void onSuccess(int statusCode, List<ComfirmItemClickInfo> Infos);

		public void onFailure(int statusCode, String responseDetail);

		public void onComplete();

	}

	public interface ReturnGoodsItemClickRequest {

		public void onSuccess(int statusCode,
				List<ReturnGoodsItemClickInfo> Infos);

		public void onFailure(int statusCode, String responseDetail);

		public void onComplete();

	}

}
