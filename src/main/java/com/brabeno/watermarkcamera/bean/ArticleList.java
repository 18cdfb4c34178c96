/*
 * Holds one article entry's id, title, image address and time as strings; each field is
 * initialised to an empty string rather than null, so getters return non-null values unless a
 * setter is given null.
 */
package com.brabeno.watermarkcamera.bean;

public class ArticleList {
    private String id = "";
    private String title = "";
    private String imgurl = "";
    private String time = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
