/*
 * Wraps Firebase Remote Config in a lazily created singleton. The first getConfig call builds it:
 * the constructor applies fetch settings and XML defaults, then starts a fetch-and-activate whose
 * completion sets configLoaded. getToken requests a Firebase Installations auth token and passes
 * it to ShareHelper.allShare as the subject, so ShareHelper.CreateShare must have run first.
 */
package org.cocos2dx.javascript.firebase;

import com.KK.designWheel.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.InstallationTokenResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.ShareHelper;

public class FirebaseRemote{
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    public static FirebaseRemote _instance = null;
    public static final String AD_ENABLED = "ads_enabled";
    public static final String FTUE_ENABLED = "ftue_enabled";
    public static final String TEST_ML = "test_ml";
    public static final String interstitials_enabled = "interstitials_enabled";

    /**
     * The first call creates the wrapper, which also starts the fetch; every call then returns the
     * same FirebaseRemoteConfig.
     */
    public static FirebaseRemoteConfig getConfig(){
        if(_instance == null){
            _instance = new FirebaseRemote();
        }
        return _instance.mFirebaseRemoteConfig;
    }

    /**
     * Set when the first fetch finishes, whether or not it succeeded, so it signals completion
     * rather than fresh values.
     */
    public static boolean configLoaded = false;

    FirebaseRemote(){
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(43200L).build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // Values from this XML resource apply until a fetched config is activated.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        fetchAD();
    }

    private void fetchAD(){
        mFirebaseRemoteConfig.getLong(TEST_ML);
        mFirebaseRemoteConfig.getLong(AD_ENABLED);
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(AppActivity.instance, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            long testML = mFirebaseRemoteConfig.getLong(TEST_ML);
                            long enabled = mFirebaseRemoteConfig.getLong(AD_ENABLED);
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

    static void getToken(){
        // Passing false returns the cached token unless it has expired, instead of forcing a
        // refresh.
        FirebaseInstallations.getInstance().getToken(false)
                .addOnCompleteListener(new OnCompleteListener<InstallationTokenResult>() {
                    @Override
                    public void onComplete(Task<InstallationTokenResult> task) {
                        if (task.isSuccessful() && task.getResult() != null) {
                            String token = task.getResult().getToken();
                            System.out.print("Installation auth token received");
                            // The token becomes the share subject, with empty text.
                            ShareHelper.allShare(token, "");
                        } else {
                            System.out.print("Unable to get Installation auth token");
                        }
                    }
                });
    }
}
