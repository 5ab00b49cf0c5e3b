/*
 * Classifies the device as real hardware or an emulator by running a chain of heuristic checks
 * against sensors, build properties, CPU information, qemu pipe files and dial-intent resolution.
 * checkDeviceEnv is the single entry point: it ORs the checks in a fixed order, and the first one
 * that reports an emulator sign yields 0. Any Throwable raised by a check yields 2. The Context
 * passed to the constructor supplies the sensor service and the package manager the checks use.
 */
package com.landetor.lib;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class DeviceEnvironment implements DeviceEnvInterface {
    private String[] known_pipes = {"/dev/socket/qemud", "/dev/qemu_pipe"};
    private Context context;

    public DeviceEnvironment(Context context) {
        this.context = context;
    }

    /**
     * @return 1 真机, 0 模拟器, 2 检测异常
     */
    @Override
    public int checkDeviceEnv() {
        int result = 1;
        try {
            // The || chain short-circuits, so later and costlier checks run only when earlier ones
            // find nothing; a device without a light sensor returns 0 without ever spawning the
            // cat process in readCpuInfo.
            if ( (notHasLightSensorManager() ||
                isFeatures() ||
                checkIsNotRealPhone() ||
                checkPipes() ||
                checkMakeCall())) {
                result = 0;
            }
        } catch (Throwable e) {
            Log.e("DeviceEnvironment", "Exception", e);
            // Any failure in a check lands here, for example a NullPointerException if the sensor
            // service lookup returns null.
            result = 2;
        }
        return result;
    }


    private boolean notHasBlueTooth() {

        // getDefaultAdapter returns null on hardware without Bluetooth; an adapter whose name is
        // empty is treated the same way.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter == null) {

            return true;

        } else {

            if (TextUtils.isEmpty(bluetoothAdapter.getName())) {

                return true;

            }

        }

        return false;

    }

    /**
     * 是否有光感，模拟器不带有
     */
    private Boolean notHasLightSensorManager() {

        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        // getDefaultSensor returns null when no light sensor exists, which this method reports as
        // true.
        Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);

        if (null == lightSensor) {

            return true;

        } else {

            return false;

        }

    }




    private boolean isFeatures(){
        // A single matching pattern is enough. Only FINGERPRINT is lowercased before the vbox and
        // test-keys tests; the MODEL and MANUFACTURER tests are case-sensitive.
        return Build.FINGERPRINT.startsWith("generic") ||
                Build.FINGERPRINT.toLowerCase().contains("vbox") ||
                Build.FINGERPRINT.toLowerCase().contains("test-keys") ||
                Build.MODEL.contains("google_sdk") ||
                Build.MODEL.contains("Emulator") ||
                Build.MODEL.contains("Android SDK built for x86") ||
                Build.MANUFACTURER.contains("Genymotion") ||
                (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) ||
                "google_sdk".equals(Build.PRODUCT);
    }

    /**
     * 是否不是真实的手机
     *
     * @return CPU为intel或amd时返回true
     */
    private boolean checkIsNotRealPhone() {

        // readCpuInfo returns lowercased text, so "Intel" or "AMD" in /proc/cpuinfo still match;
        // on a read error it returns "", which gives false.
        String cpuInfo = readCpuInfo();

        if ((cpuInfo.contains("intel") || cpuInfo.contains("amd"))) {

            return true;

        }

        return false;

    }

    /**
     * 读取CPU信息
     */
    private String readCpuInfo() {

        String result = "";

        try {

            // Reads the file through a cat child process and joins the output lines with no
            // separator between them.
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};

            ProcessBuilder cmd = new ProcessBuilder(args);

            Process process = cmd.start();

            StringBuffer sb = new StringBuffer();

            String readLine = "";

            BufferedReader responseReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));

            while ((readLine = responseReader.readLine()) != null) {

                sb.append(readLine);

            }

            responseReader.close();

            // Lowercased here so that callers can compare against lowercase words only.
            result = sb.toString().toLowerCase();

        } catch (IOException ex) {

        }

        return result;
    }


    /**
     * 检测qemu,pipe
     */
    private boolean checkPipes() {
        // Any one existing path is enough to return true.
        for (int i = 0; i < known_pipes.length; i++) {
            String pipes = known_pipes[i];
            File qemu_socket = new File(pipes);
            if (qemu_socket.exists()) {
                Log.v("Result:", "Find pipes!");
                return true;
            }
        }
        Log.i("Result:", "Not Find pipes!");
        return false;
    }

    /**
     * 隐式意图拨打电话
     */
    private boolean checkMakeCall() {
        Intent intent = new Intent();
        // The intent is only resolved and never started, so no call is placed; it tests whether
        // any activity handles ACTION_DIAL.
        intent.setData(Uri.parse("tel:" + "123456"));
        intent.setAction(Intent.ACTION_DIAL);

        // A dialer that resolves counts as a phone-like sign, so the check returns false.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            return false;
        }

        return true;
    }
}
