/*
 * Serializable holder for one image's date, parent folder name, parent folder path and URI, all
 * kept as strings. Each field starts as an empty string rather than null, so a getter returns a
 * non-null value until a setter stores null.
 */
package com.selvodor.watchgallerypro.model;

import java.io.Serializable;

public class ModelImage implements Serializable {
    private String fileDate = "";
    private String FileParentFoldername = "";
    private String FileParentFolderpath = "";

    public void setFileParentFolderpath(String fileParentFolderpath) {
        FileParentFolderpath = fileParentFolderpath;
    }

    public String getFileParentFolderpath() {
        return FileParentFolderpath;
    }

    public String getFileDate() {
        return fileDate;
    }

    public void setFileDate(String fileDate) {
        this.fileDate = fileDate;
    }

    public String getFileParentFoldername() {
        return FileParentFoldername;
    }

    public void setFileName(String fileName) {
    }

    public void setFileParentFoldername(String fileParentFoldername) {
        FileParentFoldername = fileParentFoldername;
    }

    private String fileUri = "";

    public String getFileUri() {
        return fileUri;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }
}
