/*
 * Gson shape of the unread count; a field the reply omits reads as 0.
 */
package com.bhsqim.httpclient.model.response;

public class MomentUnreadResp {
    public int unreadCount;
}
