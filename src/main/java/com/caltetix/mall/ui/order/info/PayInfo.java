package com.caltetix.mall.ui.order.info;

/**
 * One order row of the "待付款" list; the same fields as a row of the all-orders list.
 */
public class PayInfo extends AllInfo {
}
