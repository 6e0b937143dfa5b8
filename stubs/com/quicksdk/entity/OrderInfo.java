package com.quicksdk.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for QuickSDK's order (billing service, not rebuilt): keeps the fields the game sets.
 */
public class OrderInfo {
    private final Map<String, String> fields = new LinkedHashMap<String, String>();

    public String getCpOrderID() { return fields.get("cpOrderID"); }
    public void setCpOrderID(String value) { fields.put("cpOrderID", value); }
    public void setGoodsName(String value) { fields.put("goodsName", value); }
    public void setGoodsID(String value) { fields.put("goodsID", value); }
    public void setExtrasParams(String value) { fields.put("extrasParams", value); }
    public void setCount(int value) { fields.put("count", String.valueOf(value)); }
    public void setAmount(double value) { fields.put("amount", String.valueOf(value)); }

    @Override
    public String toString() {
        return fields.toString();
    }
}
