/*
 * BaseReq calls exactly one of the two methods on the main thread, and neither if the activity
 * used as cancel tag was destroyed.
 */
package p.a.y.e.a.s.e.net;

/**
 * Answer to one request, on the main thread. The type argument is what the reply's data is read
 * as, so callbacks are always anonymous subclasses that name it.
 */
public abstract class HttpCallback<T> {
    public abstract void onSuccess(T data);

    /** A refusal from the server or a network error, with its message. */
    public abstract void onFailure(String errMsg);
}
