/*
 * Activity that, on creation, gathers the device, memory, storage and version figures through
 * DeviceInfo and writes them to the log. It sets no content view, so nothing appears on screen.
 */
package com.garritix.brother.brotheraides;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.Formatter;
import android.util.Log;

import com.garritix.brother.brotheraides.helper2.ComponentRegistry;
import com.garritix.brother.brotheraides.tinker.ApplicationHelper;

import java.io.File;

public class TestActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showDeviceInfo();
    }


    private void showDeviceInfo() {
        String appVersion = "吹牛 " + DeviceInfo.getAppVersionName(this);
        String deviceInfo = "" + Build.MODEL + " " + Build.VERSION.RELEASE;

        String sdcardAvailable = DeviceInfo.getSdcardAvailable(this);
        String sdcardTotal = DeviceInfo.getSdcardTotal(this);

        String availableMemory = DeviceInfo.getAvailableMemory(this);
        String totalMemory = DeviceInfo.getTotalMemory(this);

        // Stays empty in the logged report when the storage file is missing.
        String file_size = "";

        // Unlike DeviceInfo.getDeviceInfo, the key segment here is a fixed string, not read from
        // meta-data, so the checked path can differ from the report's path.
        String path = getFilesDir() + "/" + "YOUR_TEST_APP_KEY" + "/" + ComponentRegistry.getUserProfile().getUserId() + "/storage";
        File file = new File(path);
        if (file.exists()) {
            file_size = Formatter.formatFileSize(ApplicationHelper.sContext, file.length());
            Log.w("ttttt", "file_size = " + file_size);
        } else {
            Log.w("ttttt", "文件不存在");
        }

        StringBuffer sb = new StringBuffer();
        sb.append(appVersion).append("\n");
        sb.append(deviceInfo).append("\n");
        sb.append("sdcard总大小：" + sdcardTotal).append("\n");
        sb.append("sdcard可用大小：" + sdcardAvailable).append("\n");
        sb.append("内存总大小：" + totalMemory).append("\n");
        sb.append("可用内存大小：" + availableMemory).append("\n");
        // 数据库文件大小
        sb.append("会话消息容量大小：" + file_size).append("\n");


        // The report is only logged; it is neither returned nor displayed.
        Log.w("ttttt", "" + sb.toString());
    }

}
