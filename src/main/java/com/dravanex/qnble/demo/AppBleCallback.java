package com.dravanex.qnble.demo;

import android.util.Log;

import c.d.a.a.d.e;

class AppBleCallback implements e
{
    final BaseApplication application;

    AppBleCallback(BaseApplication application){
        this.application=application;
    }

    /**
     * Only logs msg under the BaseApplication tag; code is not looked at.
     */
    @Override
    public void a(int code, String msg) {
        Log.d("BaseApplication","初始化文件" + msg);
    }
}
