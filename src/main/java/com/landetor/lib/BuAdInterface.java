/*
 * Declares an ad component that is set up with init, loads an ad by type and id with loadAd, and
 * displays it with showAd.
 */
package com.landetor.lib;

import android.app.Activity;

public interface BuAdInterface {

    public enum SHOW_AD_TYPE {
        REWARD_AD
    }

    public void init(Activity activity,String appId, int type);

    public void loadAd(SHOW_AD_TYPE ad_type,String adId);

    public void showAd();

}
