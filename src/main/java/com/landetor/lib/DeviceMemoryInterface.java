/*
 * Contract for the free-memory query; DeviceMemory answers it in megabytes.
 */
package com.landetor.lib;

public interface DeviceMemoryInterface {
    public float getFreeMemory();
}
