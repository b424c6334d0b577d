// Stand-in for the EasyCounter metrics buffer (com.cf.easycounter.client.MetricBuffer), which no registry serves:
// it keeps the service settings it is started with; nothing is buffered or sent. Called members only.
package com.cf.easycounter.client;

import android.content.Context;

public class MetricBuffer {
    private static final MetricBuffer instance = new MetricBuffer();
    private String serviceName;
    private String serverUrl;

    public static MetricBuffer getInstance() {
        return instance;
    }

    public void init(Context context, String serviceName, String serverUrl, String primarySecret, String secondarySecret) {
        this.serviceName = serviceName;
        this.serverUrl = serverUrl;
    }
}
