/*
 * Serializable holder for one gallery entry's text fields plus an optional in-memory bitmap. Every
 * string field starts as an empty string, so a getter returns "" rather than null until a setter
 * stores something else.
 */
package com.selvodor.watchgallerypro.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ModelGallery implements Serializable {

    private String ID = "";
    private String ImageUri = "";
    private String ImageID = "";
    private String ImageIndex = "";
    private String FolderName = "";
    private String FolderParentPath = "";
    private String Image = "";
    private String Date = "";
    /**
     * Marked transient, so Java serialization skips it and a deserialized copy has a null bitmap
     * until setBitmap is called again.
     */
    private transient Bitmap bitmap = null;
    /**
     * Held as a string like the other fields, not as a number.
     */
    private String count="";

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }



    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getID() {
        return ID;
    }

    public void setID(String id) {
        ID = id;
    }

    public String getImageUri() {
        return ImageUri;
    }

    public void setImageUri(String imageUri) {
        ImageUri = imageUri;
    }

    public String getImageID() {
        return ImageID;
    }

    public void setImageID(String imageID) {
        ImageID = imageID;
    }

    public String getImageIndex() {
        return ImageIndex;
    }

    public void setImageIndex(String imageIndex) {
        ImageIndex = imageIndex;
    }

    public String getFolderName() {
        return FolderName;
    }

    public void setFolderName(String folderName) {
        FolderName = folderName;
    }

    public String getFolderParentPath() {
        return FolderParentPath;
    }

    public void setFolderParentPath(String folderParentPath) {
        FolderParentPath = folderParentPath;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    /**
     * Sets bitmap to null again, matching its field initializer, while every string field keeps
     * its empty default.
     */
    public ModelGallery() {
        bitmap = null;
    }
}
