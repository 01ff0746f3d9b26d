/*
 * Opens the system share sheet for a subject and a text with the store link appended. When it
 * exists, the screenshot.jpg file in the app's external files directory is attached as well.
 * CreateShare must run first, since both share paths read the context through the static instance.
 * On devices below Android 11, allShare builds per-app intents for mail, Twitter-composer and
 * Facebook activities. When no app matches, or on Android 11 and later, it falls back to shareAll,
 * which sends one generic ACTION_SEND through a chooser.
 */
package org.cocos2dx.javascript;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareHelper {
    private static ShareHelper instance;
    private static Context context;

    /**
     * Creates the shared instance on the first call; later calls only replace the stored context.
     */
    public static void CreateShare(Context in_context){
        if (instance == null) instance = new ShareHelper();
        instance.context = in_context;
    }

    public static void allShare(String subject, String text){
        System.out.println("allShare");
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        shareIntent.setType("text/plain");
        // Lists activities that accept a plain-text ACTION_SEND; only these can become targeted
        // intents below.
        List<ResolveInfo> resInfo = instance.context.getPackageManager().queryIntentActivities(shareIntent, 0);
        System.out.println(resInfo);
        // An empty list, or an API level of R or above, skips the targeted path entirely.
        if (!resInfo.isEmpty() && Build.VERSION.SDK_INT < Build.VERSION_CODES.R){

            File file = new File(instance.context.getExternalFilesDir(null), "screenshot.jpg");
            Uri imgUri = null;
            if (file.exists()) {
                // From Android N on, a content URI from the FileProvider authority is used;
                // earlier versions use a raw file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imgUri = FileProvider.getUriForFile(instance.context,
                            "com.KK.designWheel.fileProvider", file);
                } else {
                    imgUri = Uri.fromFile(file);
                }
                System.out.println("uri2 " + imgUri);
            }else{
                System.out.println("file not exist");
            }

            // Create an intent for each supported target application
            List<Intent> targetedShareIntents = new ArrayList<>();
            for (ResolveInfo info : resInfo) {
                ActivityInfo activityInfo = info.activityInfo;
                String packageName = activityInfo.packageName;
                String activityName = activityInfo.name;
                // Matching is by substring: the activity name contains 'twitter.composer', or both
                // the activity and package names contain 'gm', or both contain 'mail'. Example: a
                // package and activity both containing 'mail' qualify, while an unrelated app
                // reaches the final continue.
                if (activityName.contains("twitter.composer") || (activityName.contains("gm") && packageName.contains("gm")) || (activityName.contains("mail") && packageName.contains("mail"))) {
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    if (imgUri != null){
                        // Grants read and write access on the image URI to this package by name,
                        // since this intent carries no grant flags of its own.
                        instance.context.grantUriPermission(
                                packageName, imgUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        shareIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
                        // The image MIME type replaces the plain-text type, so this becomes an
                        // image share that still carries the text extras.
                        shareIntent.setDataAndType(imgUri, "image/*");
                        shareIntent.putExtra("sms_body", (text + " https://play.google.com/store/apps/details?id=com.KK.petWheel"));
                        System.out.println("put EXTRA_STREAM " + imgUri);
                    }else{
                        shareIntent.setType("text/plain");
                    }

                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, (text + " https://play.google.com/store/apps/details?id=com.KK.petWheel"));
                    shareIntent.setComponent(new ComponentName(packageName, activityName));
                    shareIntent.setPackage(activityInfo.packageName);
                    shareIntent.setClassName(activityInfo.packageName, activityInfo.name);
                    targetedShareIntents.add(shareIntent);
                    System.out.println((activityInfo.packageName + " " + activityInfo.name));
                }else if ((activityName.contains("facebook") && packageName.contains("com.facebook.katana"))){
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, (text + " https://play.google.com/store/apps/details?id=com.KK.petWheel"));
                    shareIntent.setComponent(new ComponentName(packageName, activityName));
                    shareIntent.setPackage(activityInfo.packageName);
                    shareIntent.setClassName(activityInfo.packageName, activityInfo.name);
                    targetedShareIntents.add(shareIntent);
                }else{
                    continue;
                }
            }
            Log.i("targetedShareIntents", String.valueOf(targetedShareIntents.size()));
            // When no installed app matches, the generic chooser is used instead.
            if(targetedShareIntents.isEmpty()){
                shareAll(subject, text);
                return;
            }

            try{
                // The first targeted intent becomes the chooser's base, and the rest are offered
                // through EXTRA_INITIAL_INTENTS; remove(0) keeps that first one from being listed
                // twice.
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
                chooserIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                instance.context.startActivity(chooserIntent);
            }
            catch(Exception e){
                // A failure to start the chooser is only printed; no share sheet appears.
                e.printStackTrace();
            }
        }
        else{
            shareAll(subject, text);
        }
    }

    /**
     * Shares through a single generic ACTION_SEND chooser, attaching the screenshot when the file
     * exists and its URI can be built.
     */
    public static void shareAll(String subject, String text){
        File file = new File(instance.context.getExternalFilesDir(null), "screenshot.jpg");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri imgUri = null;
        if (file.exists()) {
            try{
                // On Android N and later, the read and write grant flags travel with the intent so
                // the chosen app can open the content URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    imgUri = FileProvider.getUriForFile(instance.context,
                            "com.KK.designWheel.fileProvider", file);
                } else {
                    imgUri = Uri.fromFile(file);
                }
            }
            catch (Exception e){
                // If building the URI fails, imgUri stays null and the share falls back to plain
                // text below.
                e.printStackTrace();
            }

            if (imgUri != null){
                intent.putExtra(Intent.EXTRA_STREAM, imgUri);
                intent.setDataAndType(imgUri, "image/*");
                System.out.println("put EXTRA_STREAM " + imgUri);
            }else{
                System.out.println("imgUri not exist");
                intent.setType("text/plain");
            }
        }else{
            System.out.println("file not exist");
            intent.setType("text/plain");
        }

        intent.putExtra("sms_body", (text + " https://play.google.com/store/apps/details?id=com.KK."));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, (text + " https://play.google.com/store/apps/details?id=com.KK."));
        try{
            // The chooser lets the user pick any app that handles the intent; a failure to start
            // it is printed and ignored.
            Intent startIntent = Intent.createChooser(intent,"Share");
            instance.context.startActivity(startIntent);

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
