package com.test.sdk.appserver;

/**
 * 订单信息结果回调监听器
 */
public interface OrderInfoListener {
	/**
	 * 解析获取到订单信息后回调方法
	 * 
	 * @param orderInfo
	 */
	void onGotOrderInfo(OrderInfo orderInfo);
}
