// Stand-in for the bundled library's deferred event task: hands the event to the adapter's analytics service.
package com.google.android.gms.internal.mlkit_vision_face_bundled;

import android.os.Bundle;

import analytics.AnalyticsService;

import app.dispatch.DispatchAdapter;

public class ag_2 implements Runnable {
    private final DispatchAdapter adapter;
    private final String appId;
    private final String eventName;
    private final Bundle params;

    public ag_2(DispatchAdapter adapter, String appId, String eventName, Bundle params) {
        this.adapter = adapter;
        this.appId = appId;
        this.eventName = eventName;
        this.params = params;
    }

    @Override
    public void run() {
        ((AnalyticsService) adapter.target).log(appId, eventName, params);
    }
}
