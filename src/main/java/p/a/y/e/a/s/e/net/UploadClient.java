/*
 * Only posts the request; UploadImgReq's file field makes BaseReq send it as a byte upload.
 */
package p.a.y.e.a.s.e.net;

import com.bhsqim.httpclient.model.request.UploadImgReq;

public final class UploadClient {
    /** Sends the file's bytes; the callback gets the URL the server now serves them at. */
    public static void upload(UploadImgReq req, HttpCallback<String> callback) {
        req.post(callback);
    }
}
