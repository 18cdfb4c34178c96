/*
 * Groups photos under one album folder together with the folder's id, name and cover path.
 */
package com.brabeno.watermarkcamera.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册文件夹
 */
public class PhotoDirectory {
    private String id = "";
    private String name = "";
    private String coverPath = "";
    private ArrayList<Photo> photos = new ArrayList<>();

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

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    /**
     * Returns the internal list itself, so changes made through it also change getPhotoNums;
     * addPhoto appends without checking for duplicates.
     */
    public List<Photo> getPhotos() {
        return photos;
    }

    public int getPhotoNums() {
        return photos.size();
    }

    public void addPhoto(Photo photo) {
        photos.add(photo);
    }
}
