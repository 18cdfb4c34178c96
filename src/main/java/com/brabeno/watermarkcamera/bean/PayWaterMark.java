/*
 * Holds a watermark entry's id, name, price and image, all kept as strings, price included; fields
 * are initialised non-null, so getters return non-null values unless a setter is given null.
 */
package com.brabeno.watermarkcamera.bean;

public class PayWaterMark {
    private String id = "";
    private String name = "";
    private String price = "";
    private String image = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
