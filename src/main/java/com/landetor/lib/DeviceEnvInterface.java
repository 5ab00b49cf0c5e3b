/*
 * Contract for the device check; DeviceEnvironment answers it with 1, 0 or 2.
 */
package com.landetor.lib;

public interface DeviceEnvInterface {
    public int checkDeviceEnv();
}
