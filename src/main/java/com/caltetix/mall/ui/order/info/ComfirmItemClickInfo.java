package com.caltetix.mall.ui.order.info;

/**
 * Detail line of a received order, or one step of its tracking.
 */
public class ComfirmItemClickInfo extends ReceiveItemClickInfo {
}
