/*
 * Runs each request on a shared cached thread pool and hands the result to an HttpCallback on the
 * main thread. execute works out the data type from the callback's class and prefixes the
 * server_url resource. call then performs the HTTP exchange and parses the whole reply into a
 * JsonObject. Subclasses supply only a path and parameters; UploadImgReq also sets file, which
 * turns a POST into a raw byte upload.
 */
package com.bhsqim.httpclient.model;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.bingheshidai.app.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import p.a.y.e.a.s.e.net.AppInfo;
import p.a.y.e.a.s.e.net.HttpCallback;

/**
 * One request to the chat server: a path under the server_url setting and its parameters. The
 * reply is {"ok", "msg", "data"}; data is read as the callback's type argument. Parameters go in
 * the query of a GET and of an upload, in a form body of any other POST.
 */
public abstract class BaseReq {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Gson GSON = new Gson();
    private final String path;
    private final Uri.Builder params = new Uri.Builder();
    protected File file;
    private Object cancelTag;

    protected BaseReq(String path, Object... namesAndValues) {
        this.path = path;
        // Names and values alternate, so the array length must be even. Each value goes through
        // String.valueOf, so 5 becomes "5" and null becomes "null".
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.appendQueryParameter((String) namesAndValues[i], String.valueOf(namesAndValues[i + 1]));
        }
    }

    /** An answer that comes after this activity is destroyed is dropped. */
    public void setCancelTag(Object tag) {
        cancelTag = tag;
    }

    public <T> void get(HttpCallback<T> callback) {
        execute("GET", callback);
    }

    public <T> void post(HttpCallback<T> callback) {
        execute("POST", callback);
    }

    public <T> void fetch(HttpCallback<T> callback) {
        get(callback);
    }

    public <T> void send(HttpCallback<T> callback) {
        post(callback);
    }

    @SuppressWarnings("unchecked")
    private <T> void execute(String method, HttpCallback<T> callback) {
        // Reads the type argument of the callback's direct superclass: new
        // ApiCallback<JsonObject>() {} yields JsonObject. A subclass that names no type argument
        // makes the cast throw on the caller's thread.
        Type type = ((ParameterizedType) callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        String url = AppInfo.getContext().getString(R.string.server_url) + path;
        EXECUTOR.execute(() -> {
            Object data = null;
            String error;
            try {
                JsonObject reply = call(method, url);
                // A false ok turns msg into the failure message; a reply without ok or msg throws
                // and is caught below.
                error = reply.get("ok").getAsBoolean() ? null : reply.get("msg").getAsString();
                if (error == null) {
                    data = GSON.fromJson(reply.get("data"), type);
                }
            } catch (IOException | RuntimeException e) {
                // The message is never null, falling back to toString, because the main-thread
                // step below treats a null message as success.
                error = e.getMessage() == null ? e.toString() : e.getMessage();
            }
            Object result = data;
            String message = error;
            new Handler(Looper.getMainLooper()).post(() -> {
                // Only an Activity tag is checked; with no tag the callback always runs.
                if (cancelTag instanceof Activity && ((Activity) cancelTag).isDestroyed()) {
                    return;
                }
                if (message == null) {
                    callback.onSuccess((T) result);
                } else {
                    callback.onFailure(message);
                }
            });
        });
    }

    private JsonObject call(String method, String url) throws IOException {
        String query = params.build().getEncodedQuery();
        // Only a POST without a file sends its parameters as a form body; a GET or an upload puts
        // them in the URL, e.g. upload?folder=a&name=b.png.
        boolean form = method.equals("POST") && file == null;
        if (!form && query != null) {
            url += "?" + query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (method.equals("POST")) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", form ? "application/x-www-form-urlencoded" : "application/octet-stream");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form ? (query == null ? "" : query).getBytes(StandardCharsets.UTF_8) : Files.readAllBytes(file.toPath()));
            }
        }
        // From status 400 on, the reply is read from the error stream, where getInputStream would
        // throw, so the server's msg still reaches the caller.
        boolean refused = connection.getResponseCode() >= 400;
        try (InputStream in = refused ? connection.getErrorStream() : connection.getInputStream()) {
            return GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        } finally {
            connection.disconnect();
        }
    }
}
