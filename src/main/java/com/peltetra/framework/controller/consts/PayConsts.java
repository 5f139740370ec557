package com.peltetra.framework.controller.consts;

/**
 * 支付相关常量
 */
public class PayConsts {
    /**
     * 美元
     */
    public final static String CURRENCY_USD = "USD";

    /**
     * 英镑
     */
    public final static String CURRENCY_GBP = "GBP";

    /**
     * 欧元
     */
    public final static String CURRENCY_EUR = "EUR";

    /**
     * 台币
     */
    public final static String CURRENCY_TWD = "TWD";

    /**
     * 日元
     */
    public final static String CURRENCY_JPY = "JPY";

    /**
     * 加元
     */
    public final static String CURRENCY_CAD = "CAD";

    /**
     * 俄罗斯卢布
     */
    public final static String CURRENCY_RUB = "RUB";

    /**
     * 泰铢
     */
    public final static String CURRENCY_THB = "THB";

    /**
     * 澳元
     */
    public final static String CURRENCY_AUD = "AUD";

    /**
     * 港元
     */
    public final static String CURRENCY_HKD = "HKD";


    /**
     * 人民币
     */
    public final static String CURRENCY_CNY = "CNY";
}
