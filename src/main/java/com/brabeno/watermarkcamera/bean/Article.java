/*
 * Serializable holder for one text item: a path, its text content, and int settings for colour
 * index, bold, size and source. Every field starts as an empty string or 0.
 */
package com.brabeno.watermarkcamera.bean;

import java.io.Serializable;

public class Article implements Serializable{
    /**
     * Fields are package-private and start non-null, so the string getters return "" until a
     * setter changes them.
     */
    String path = "";
    String content = "";
    int current_color_index = 0;
    int isBold = 0;
    int isSize = 0;
    int isFrom = 0;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIsBold() {
        return isBold;
    }

    public void setIsBold(int isBold) {
        this.isBold = isBold;
    }

    public int getCurrent_color_index() {
        return current_color_index;
    }

    public void setCurrent_color_index(int current_color_index) {
        this.current_color_index = current_color_index;
    }

    public int getIsSize() {
        return isSize;
    }

    public void setIsSize(int isSize) {
        this.isSize = isSize;
    }

    public int getIsFrom() {
        return isFrom;
    }

    public void setIsFrom(int isFrom) {
        this.isFrom = isFrom;
    }
}
