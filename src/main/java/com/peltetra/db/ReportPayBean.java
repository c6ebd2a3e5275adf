/*
 * Immutable value for one payment record waiting to be reported later. ReportPayDao writes each
 * field to its own column and rebuilds instances from rows.
 */
package com.peltetra.db;

/**
 * 待延迟上报的支付记录
 */
public class ReportPayBean {
    /** 渠道订单号 */
    private String orderId;
    /** SDK 订单号 */
    private String order;
    private String payType;
    /**
     * Stored as INTEGER and used as the sort key when records are read back.
     */
    private long createTime;
    private String goodDes;
    private String goodName;
    private String goodId;
    private int goodNum;
    /**
     * Written to and read from the money column.
     */
    private int momey;

    /**
     * The parameter order matches the table's column order, which lets ReportPayDao pass cursor
     * columns 0 to 8 in sequence.
     */
    public ReportPayBean(String orderId, String order, String payType, long createTime, String goodDes,
                         String goodName, String goodId, int goodNum, int momey) {
        this.orderId = orderId;
        this.order = order;
        this.payType = payType;
        this.createTime = createTime;
        this.goodDes = goodDes;
        this.goodName = goodName;
        this.goodId = goodId;
        this.goodNum = goodNum;
        this.momey = momey;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrder() {
        return order;
    }

    public String getPayType() {
        return payType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getGoodDes() {
        return goodDes;
    }

    public String getGoodName() {
        return goodName;
    }

    public String getGoodId() {
        return goodId;
    }

    public int getGoodNum() {
        return goodNum;
    }

    public int getMomey() {
        return momey;
    }
}
