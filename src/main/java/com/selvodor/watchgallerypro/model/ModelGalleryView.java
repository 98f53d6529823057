/*
 * Serializable holder for one file's parent folder path, URI and name, plus an optional Wear Asset
 * and bitmap. The three strings default to empty, while asset and bitmap stay null until set.
 */
package com.selvodor.watchgallerypro.model;

import android.graphics.Bitmap;

import com.google.android.gms.wearable.Asset;

import java.io.Serializable;

public class ModelGalleryView implements Serializable {

    private String FileParentFolderPath = "";
    private String FileUri = "";
    private String FileName = "";
    /**
     * Holds a Wearable Asset, the same type the listener service reads from the "photo" entry of a
     * data map.
     */
    private Asset asset;
    private Bitmap bitmap;


    public Asset getAsset() {
        return asset;
    }

    public void setAsset(Asset asset) {
        this.asset = asset;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
    public String getFileParentFolderPath() {
        return FileParentFolderPath;
    }

    public void setFileParentFolderPath(String fileParentFolderPath) {
        FileParentFolderPath = fileParentFolderPath;
    }

    public String getFileUri() {
        return FileUri;
    }

    public void setFileUri(String fileUri) {
        FileUri = fileUri;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }
}
