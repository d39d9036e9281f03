package com.veltevio.sdk.access;

/**
 * 游戏支付信息
 */
public class GPSDKGamePayment {
    // 游戏订单号
    public String mSerialNumber;
    // 商品名称
    public String mItemName;
    // 商品数量
    public int mItemCount;
    // 商品单价(分)
    public int mItemPrice;
}
