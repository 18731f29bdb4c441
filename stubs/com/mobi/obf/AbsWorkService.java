// Stand-in for the keep-alive library (com.mobi.obf): work service; b() runs on create, c() on destroy, a(intent, null) answers bind.
package com.mobi.obf;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class AbsWorkService extends Service {
    public abstract IBinder a(Intent intent, Void v);

    public abstract Boolean a();

    public abstract void b();

    public abstract void c();

    public abstract Boolean d();

    public abstract void e();

    @Override
    public void onCreate() {
        super.onCreate();
        b();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return a(intent, null);
    }

    @Override
    public void onDestroy() {
        c();
        super.onDestroy();
    }
}
