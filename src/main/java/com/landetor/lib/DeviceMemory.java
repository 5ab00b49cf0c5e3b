/*
 * Reports the system's available memory in megabytes. On API 16 and later it asks ActivityManager
 * for MemoryInfo.availMem; below that it falls back to parsing /proc/meminfo. Both paths produce
 * bytes and divide by MEGABYTE, so the interface always sees megabytes.
 */
package com.landetor.lib;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * Class of information class for memory on device
 */
public class DeviceMemory implements DeviceMemoryInterface{

    /**
     * 1M Memory
     */
    private final float MEGABYTE = 1024L * 1024L;

    private final String MEMORY_FILE_PATH = "/proc/meminfo";

    private Context context;

    public DeviceMemory(Context context) {
        this.context = context;
    }

    /**
     * @return 得到系统的空闲内存大小
     */
    @Override
    public float getFreeMemory() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Fills info in place; availMem is in bytes, so 2147483648 bytes divided by 1048576
            // gives 2048.0.
            activityManager.getMemoryInfo(info);
            //先强转，再相除
            return (float) (info.availMem) / MEGABYTE;
        } else {
            return getMemFree();
        }
    }

    /**
     * 低版本系统上从 /proc/meminfo 读取可用内存
     */
    private float getMemFree() {

        // Stays 0 when the file can't be read or has neither a MemAvailable nor a MemFree line, so
        // the result is then 0 MB. Older kernels have only MemFree.
        float memSize = 0;

        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(MEMORY_FILE_PATH),
                    "UTF-8"));
            String line = br.readLine();
            while (line != null) {
                // Splits on runs of whitespace: "MemFree:   524288 kB" becomes ["MemFree:",
                // "524288", "kB"], so index 1 holds the kB figure.
                String[] arrayOfString = line.split("\\s+");
                // MemAvailable is taken whenever it appears, while MemFree is taken only while
                // memSize is still 0. When MemFree comes first and MemAvailable later,
                // MemAvailable overwrites it.
                if ("MemAvailable:".equalsIgnoreCase(arrayOfString[0])
                        || (memSize == 0 && "MemFree:".equalsIgnoreCase(arrayOfString[0]))) {

                    // The figure is in kB, so multiplying by 1024 gives bytes; a line that fails
                    // to parse throws and stops the loop, keeping whatever value was already
                    // stored.
                    memSize = Long.parseLong(arrayOfString[1]) * 1024L;
                }
                line = br.readLine();
            }
        } catch (Exception e) {
            Log.e("DeviceMemory", "getMemFree BufferedReader");
            Log.e("DeviceMemory", e.getMessage(), e);
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (Exception bre) {
                Log.e("DeviceMemory", "getMemFree final BufferedReader");
                Log.e("DeviceMemory", bre.getMessage(), bre);
            }
        }

        // Example: 524288 kB becomes 536870912 bytes, which is 512.0 MB.
        return memSize / MEGABYTE;

    }



}
