/*
 * Bound Android service that exposes config reads and update triggers over Binder. onCreate builds
 * one MyConfig stub, and onBind hands that same instance to every client. Each remote call is
 * forwarded to the DisplayConfig or CloudConfigUpdater singleton. Calls from other processes
 * arrive on Binder threads, so those singletons may be entered from several threads at once.
 */
package com.drarivik.cloudconfig.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.drarivik.cloudconfig.deepcloudconfig.CloudConfigUpdater;
import com.drarivik.cloudconfig.deepcloudconfig.ConfigInfo;
import com.drarivik.cloudconfig.deepcloudconfig.DisplayConfig;

import java.util.List;

public class CloudConfigService extends Service {
    private MyConfig mBinder;

    @Override
    public IBinder onBind(Intent intent) {
        // The system runs onCreate before onBind, so mBinder is already built here.
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mBinder = new MyConfig();
    }

    /**
     * Stub.onTransact unpacks each incoming Parcel and then calls these methods, which return
     * values for it to write back.
     */
    private final class MyConfig extends ICloudConfigService.Stub {
        @Override
        public String getData(int id, String key) throws RemoteException {
            return DisplayConfig.getInstance().getData(id, key);
        }

        @Override
        public List<ConfigInfo> getConfigInfoList(int id, String key)
                throws RemoteException {
            return DisplayConfig.getInstance().getConfigInfoList(id, key);
        }

        @Override
        public void updateConfig() throws RemoteException {
            CloudConfigUpdater.getInstance().updateConfig();
        }

        @Override
        public void updateConfigByVersion(String sVersion)
                throws RemoteException {
            CloudConfigUpdater.getInstance().updateConfigByVersion(sVersion);
        }
    }

}
