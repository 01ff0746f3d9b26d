package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;

import org.cocos2dx.javascript.firebase.FirebaseRemote;
import org.cocos2dx.javascript.firebase.MyFirebaseMessagingService;

/**
 * The launcher activity. It stands in for the game's cocos2d-x activity, whose engine is not part
 * of this project: a plain Activity that starts the Java parts nothing else starts.
 */
public class AppActivity extends Activity {
    public static AppActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        ShareHelper.CreateShare(this);
        FirebaseRemote.getConfig();
        MyFirebaseMessagingService.getToken();
    }
}
