/*
 * A transient launcher activity that closes at once and forwards the intent that started it to the
 * game. With strategy 0, its initial value, it posts the intent as a MSG_HANDLE_INTENT message to
 * the running AppActivity's handler when ApiBridge holds an activity. Otherwise it relaunches the
 * app's launcher activity with the intent's data, or as a last resort calls ApiBridge.handleIntent
 * directly. Later intents reach onNewIntent and are posted with the source "EntryComing".
 */
package com.landetor.lib;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.cocos2dx.cpp.AppActivity;

public class GameEntryActivity extends Activity{

    public int strategy = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // finish only schedules the close, so the forwarding below still runs while the activity
        // never becomes visible.
        finish();

        if(strategy==0){


            if(ApiBridge.getActivity()!=null){
                ((AppActivity)ApiBridge.getActivity()).getHandler().sendMessage(GameEntryMessageBuilder.build("EntryCreate"+strategy,getIntent()));
            }else {
                noticeGameActivity();
            }
        }else if(strategy == 1){

            noticeGameActivity();

        }





    }

    private void noticeGameActivity(){

        ComponentName componentName = null;

        try {
            // getLaunchIntentForPackage can return null, and the chained call then throws; the
            // catch leaves componentName null so the direct path below is used.
            componentName = getPackageManager()
                    .getLaunchIntentForPackage(getPackageName())
                    .resolveActivity(getPackageManager());
        } catch (Throwable ex) {
            Log.e(ApiBridge.TAG,"Error Get launchActivityClassName getLaunchIntentForPackage: "+ ex.getMessage());
        }

        if (componentName != null) {
            Log.i(ApiBridge.TAG, "Intent To Notice MainActivity: "+componentName);
            Intent intent = Intent.makeMainActivity(componentName);
            if(getIntent()!=null){
                // Only the data URI is carried over; extras of the original intent are not copied.
                intent.setData(getIntent().getData());
            }
            // SINGLE_TOP with CLEAR_TOP reuses a running launcher instance, closing activities
            // above it, instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else {
            Log.i(ApiBridge.TAG, "No MainActivity. Trying Direct");
            // Unlike the handler path, this source carries no strategy suffix.
            ApiBridge.handleIntent("EntryCreate", getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        AppActivity appActivity = (AppActivity) ApiBridge.getActivity();
        if(appActivity!=null){

            // If no activity is registered with ApiBridge, the new intent is dropped.
            appActivity.getHandler().sendMessage(GameEntryMessageBuilder.build("EntryComing",intent));
        }
    }

}
