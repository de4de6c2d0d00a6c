// Stand-in: replaces the app's loader of the Cronet native network engine, which no registry here
// serves. With cronet_engine_switch on, init only marks it loaded; requests stay on OkHttp.
package com.zenvetix.cospa.utils.cronetUtils;

import android.content.Context;

public class CronetHelper {
    private static final CronetHelper INSTANCE = new CronetHelper();
    private boolean initialized;

    public static CronetHelper getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void init(Context context) {
        initialized = true;
    }
}
