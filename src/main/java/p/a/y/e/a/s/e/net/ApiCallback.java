package p.a.y.e.a.s.e.net;

/** The same contract as {@link HttpCallback}, under the name some screens use. */
public abstract class ApiCallback<T> extends HttpCallback<T> {
}
