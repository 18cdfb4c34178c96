/*
 * Holds one photo's integer id, file path and text; being Serializable, a whole record can be put
 * in a Bundle or Intent extra.
 */
package com.brabeno.watermarkcamera.bean;

import java.io.Serializable;

public class Photo implements Serializable {
    private int id;
    private String path = "";
    private String text = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
