/*
 * Extends ArrayList so that Gson can read a JSON array of users directly into it.
 */
package com.bhsqim.httpclient.model.response;

import java.util.ArrayList;

/** The blocked users. */
public class BlackListResp extends ArrayList<BlackListResp.Data> {
    public static class Data {
        public long uid;
        public String nick;
        public String avatar;
    }
}
