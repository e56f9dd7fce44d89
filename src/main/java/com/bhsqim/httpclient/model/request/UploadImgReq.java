/*
 * Setting file makes BaseReq send the file's bytes as the POST body, with folder and name in the
 * query.
 */
package com.bhsqim.httpclient.model.request;

import com.bhsqim.httpclient.model.BaseReq;

import java.io.File;

/** Uploads the image file at a path into a folder; the reply is its URL. */
public class UploadImgReq extends BaseReq {
    public UploadImgReq(String folder, String path) {
        super("upload", "folder", folder, "name", new File(path).getName());
        file = new File(path);
    }
}
