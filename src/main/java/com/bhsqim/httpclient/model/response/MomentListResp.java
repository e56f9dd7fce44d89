/*
 * Gson shapes for one page of moments: the page holds list, and each ListBean carries what the
 * list and detail screens show.
 */
package com.bhsqim.httpclient.model.response;

import java.io.Serializable;
import java.util.List;

public class MomentListResp {
    public List<ListBean> list;

    /** Serializable, so that a moment can travel in an Intent to its detail screen. */
    public static class ListBean implements Serializable {
        public String avatar;
        public String nick;
        public String createtime;
        public String content;
        /** A JSON array of image URLs. */
        public String images_json;
        /**
         * The counts are ints, so a field the reply omits reads as 0.
         */
        public int likeCount;
        public int commentCount;
    }
}
