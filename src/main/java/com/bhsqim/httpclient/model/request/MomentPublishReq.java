/*
 * imagesJson is passed through as text, so the caller supplies the JSON array itself; scope is
 * sent as its decimal value.
 */
package com.bhsqim.httpclient.model.request;

import com.bhsqim.httpclient.model.BaseReq;

/** Publishes a moment; scope 2 shows it to all, 1 to its author only. */
public class MomentPublishReq extends BaseReq {
    public MomentPublishReq(String content, String imagesJson, int scope) {
        super("moment/publish", "content", content, "imagesJson", imagesJson, "scope", scope);
    }
}
