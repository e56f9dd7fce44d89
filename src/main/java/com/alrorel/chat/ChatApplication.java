/*
 * Hands the application context to AppInfo at start, before any screen or request reads it.
 */
package com.alrorel.chat;

import android.app.Application;

import p.a.y.e.a.s.e.net.AppInfo;

public class ChatApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppInfo.init(this);
    }
}
