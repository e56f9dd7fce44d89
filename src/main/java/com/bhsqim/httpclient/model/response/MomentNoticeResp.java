/*
 * Gson shape for one page of notices; each notice names its actor and the texts involved.
 */
package com.bhsqim.httpclient.model.response;

import java.util.List;

public class MomentNoticeResp {
    public List<ListBean> list;

    public static class ListBean {
        /** 1 is a like; any other value a comment. */
        public int noticeType;
        public String actorNick;
        public String commentContent;
        public String postContent;
    }
}
