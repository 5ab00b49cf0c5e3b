package com.landetor.lib;

public interface RAReport {
    void report(String key, String value);

    void setInfo(String key, String value, String url);
}
