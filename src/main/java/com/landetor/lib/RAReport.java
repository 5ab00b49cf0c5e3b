/*
 * Declares a sink for reports and per-title key-value info strings.
 */
package com.landetor.lib;

public interface RAReport {
    void report(String title, String exstr);

    void setInfo(String title, String key, String value);
}
