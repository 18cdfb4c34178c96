/*
 * Carries one watermark record as seven string fields, all initialised non-null, with plain
 * getters and setters that keep the underscored field names. Being Serializable, a whole record
 * can travel in an Intent extra or Bundle. Nothing here validates or parses the values, so any
 * conversion is left to callers.
 */
package com.brabeno.watermarkcamera.bean;

import java.io.Serializable;

public class WaterMark implements Serializable {
    private String id = "";
    private String wid = "";
    private String image = "";
    private String text = "";
    private String position_type = "";
    private String model_image = "";
    private String waterwords = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPosition_type() {
        return position_type;
    }

    public void setPosition_type(String position_type) {
        this.position_type = position_type;
    }

    public String getModel_image() {
        return model_image;
    }

    public void setModel_image(String model_image) {
        this.model_image = model_image;
    }

    public String getWaterwords() {
        return waterwords;
    }

    public void setWaterwords(String waterwords) {
        this.waterwords = waterwords;
    }
}
