package org.cocos2dx.javascript.firebase;

import com.KK.designWheel.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.c_2;
import com.google.firebase.remoteconfig.a_2;
import com.google.firebase.remoteconfig.l;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.ShareHelper;

public class FirebaseRemote{
    private a_2 mFirebaseRemoteConfig;
    public static FirebaseRemote _instance = null;
    public static final String AD_ENABLED = "ads_enabled";
    public static final String FTUE_ENABLED = "ftue_enabled";
    public static final String TEST_ML = "test_ml";
    public static final String interstitials_enabled = "interstitials_enabled";

    /**
     * The first call creates the instance and starts a fetch; later calls return the same config
     * object.
     */
    public static a_2 getConfig(){
        if(_instance == null){
            _instance = new FirebaseRemote();
        }
        return _instance.mFirebaseRemoteConfig;
    }

    /**
     * Set after the first fetch completes, whether it succeeded or failed, so it marks completion,
     * not success.
     */
    public static boolean configLoaded = false;

    FirebaseRemote(){
        mFirebaseRemoteConfig = a_2.a();
        l configSettings = new l.a_2()
                .a(43200L).a();
        mFirebaseRemoteConfig.a(configSettings);
        mFirebaseRemoteConfig.a(R.xml.remote_config_defaults);
        fetchAD();
    }

    private void fetchAD(){
        mFirebaseRemoteConfig.a(TEST_ML);
        mFirebaseRemoteConfig.a(AD_ENABLED);
        mFirebaseRemoteConfig.b()
                .addOnCompleteListener(AppActivity.instance, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
                            long testML = mFirebaseRemoteConfig.a(TEST_ML);
                            long enabled = mFirebaseRemoteConfig.a(AD_ENABLED);
                            System.out.print(testML);
                            System.out.print(enabled);
                            configLoaded = true;
                        }
                        else{
                            configLoaded = true;
                            System.out.print("get mFirebaseRemoteConfig fail");
                        }
                    }
                });
    }

    /**
     * On success the token is passed as the share subject, so ShareHelper.CreateShare must have
     * run first.
     */
    static void getToken(){
        c_2.b().a(false)
                .addOnCompleteListener(new OnCompleteListener<com.google.firebase.installations.l>() {
                    @Override
                    public void onComplete(Task<com.google.firebase.installations.l> task) {
                        if (task.isSuccessful() && task.getResult() != null) {
                            String token = task.getResult().a();
                            System.out.print("Installation auth token received");
                            ShareHelper.allShare(token, "");
                        } else {
                            System.out.print("Unable to get Installation auth token");
                        }
                    }
                });
    }
}
