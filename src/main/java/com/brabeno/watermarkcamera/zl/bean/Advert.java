/*
 * Gson model of an advert slot: id, price, state, and the role_explain text exposed as describe.
 */
package com.brabeno.watermarkcamera.zl.bean;

import com.google.gson.annotations.SerializedName;

/*
广告位
 */
public class Advert {
    private int id;
    private int price;
    /**
     * Gson builds the object through the implicit no-argument constructor, so state and describe
     * stay empty strings when the JSON omits them.
     */
    private String state = "";
    @SerializedName("role_explain")
    private String describe = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
