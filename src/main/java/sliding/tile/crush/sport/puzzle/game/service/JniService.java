/*
 * Bridges a Cocos2d-x JavaScript game and Android: the script layer calls these static methods to
 * read device and app state, show ads, save images and videos, log analytics, start payments and
 * unpack zip files, and results go back through JniJavaToJs as PlatformMgr calls run on the GL
 * thread. Every static method reads the shared static app or instance, so getInstance must have
 * been called before any of them. The mImagePath, mVideoPath and mVideoName fields keep a pending
 * save request while a storage permission is asked for, so the save can run later from a callback.
 */
package sliding.tile.crush.sport.puzzle.game.service;

import util.PermissionHelper;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.prinora.PrinoRaAnalytics;

import com.sl.jni.slJniBase;
import com.sl.service.slCustomJniService;
import com.sl.util.slBundle;

import analytics.events.CallStatus;

import util.AppVersionProvider;
import util.CountryProvider;

import sdk.SdkManager;

import events.EventType;

import payment.PaymentHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

import sliding.tile.crush.sport.puzzle.game.activity.AppActivity;

public class JniService
{

    /**
     * Set only by the constructor and read by every static method; it stays on the first activity
     * passed to getInstance.
     */
    private static AppActivity app;
    private static JniService instance = null;
    /**
     * Path of the image that invokeSaveToLocal rewrites; it is set by saveTextureToLocal and must
     * be set before invokeSaveToLocal runs.
     */
    private static String mImagePath;

    /**
     * Pending video name and source path, kept between downloadVideo and the save that
     * videoCallBack may trigger later.
     */
    private static String mVideoName;
    private static String mVideoPath;

    public void onRequestPermissionsResult( int requestCode, String permissions[], int[] grantResults) {
    }

    JniService(AppActivity appActivity){
        app = appActivity;
    }

    /**
     * Lazy singleton: only the first call builds the object and binds app, and later calls with
     * another activity return the same instance without changing app.
     */
    public static JniService getInstance(AppActivity activity){
        if(instance == null){
            instance = new JniService(activity);
        }
        return instance;
    }

    public static boolean getNotificationEnabled() {
        // POST_NOTIFICATIONS exists from API 33; below it the user's notification setting decides.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return NotificationManagerCompat.from(app).areNotificationsEnabled();
        }
        return ContextCompat.checkSelfPermission(app, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }

    public static String getVersion() {
        return AppVersionProvider.getVersionName();
    }

    public static String getBilling() {
        return app.mBilling;
    }

    public static String getDeviceId() {
        return PrinoRaAnalytics.getInstance().getDeviceId();
    }

    public static void customMethod(String method, String args){
        slCustomJniService.customMethod(method, args);
    }


    public static String getCountryCode(){
        return CountryProvider.getCountryCode();
    }

    /**
     * setNotifyMsg clears this field to "", so a read after the clear returns an empty string
     * instead of the old message.
     */
    public static String getNotifyMsg(){
        String msg = app.mNotifyMsg;
        Log.d("mNotifyMsg:::::", msg);
        return msg;
    }

    public static void setNotifyMsg(){
        app.mNotifyMsg = "";
        Log.d("setNotifyMsg :::: ", "");
    }

    public static String getRemoteMsg(){
        return app.mRemoteMsg;
    }

    /**
     * Inserts a MediaStore video row, copies the source file into the returned URI in 1 KB chunks,
     * and reports "1" or "0" to the script through sendSaveVideoResult.
     */
    public static void saveVideo(Context context) {
        File videoFile = new File(mVideoPath);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, mVideoName);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On API 29 and above, RELATIVE_PATH puts the video in the shared Movies folder; older
            // releases use the provider's default location.
            values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES);
        }

        Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream outputStream = context.getContentResolver().openOutputStream(uri);
             InputStream inputStream = new FileInputStream(videoFile)) {

            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }

            // The scan broadcast runs only after the copy finished without an IOException.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            instance.JniJavaToJs("sendSaveVideoResult", "1");
        } catch (IOException e) {
            e.printStackTrace();
            instance.JniJavaToJs("sendSaveVideoResult", "0");
        }
    }

    /**
     * The name is the last path segment, so "/data/x/clip.mp4" gives "clip.mp4"; with no "/" in
     * the path, lastIndexOf returns -1 and the whole path becomes the name.
     */
    public static void downloadVideo(String videoPath) {
        mVideoPath = videoPath;
        mVideoName = mVideoPath.substring(mVideoPath.lastIndexOf("/") + 1);
        // When the permission is already granted the save runs at once; otherwise videoCallBack
        // decides later, using the fields set above.
        if (PermissionHelper.requestPermission(app, JniService::videoCallBack)) {
            saveVideo(app);
        }
    }

    public static void videoCallBack(Object o) {
        // Only the CALL_SUCCESS status, compared by reference, starts the save; any other status
        // drops the request and sends nothing to the script.
        if (o == CallStatus.CALL_SUCCESS)
            saveVideo(app);
    }

    /**
     * On API 33 and above the image is saved at once and the result goes to sendSaveResult; on
     * older releases the activity is asked for a storage permission with request code 1, and
     * mImagePath keeps the path for a later save.
     */
    public static void saveTextureToLocal(String path) {
        mImagePath = path;
        String permission = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            boolean isSucc = invokeSaveToLocal();
            instance.JniJavaToJs("sendSaveResult", isSucc ? "1" : "0");
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                permission = Manifest.permission.READ_EXTERNAL_STORAGE;
            } else {
                permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            }
            app.handlePermission(permission, 1);
        }
    }

    /**
     * Decodes the image, writes it back over the same file as a PNG at quality 100, registers the
     * file in the MediaStore images table, and broadcasts a media scan for it.
     */
    public static boolean invokeSaveToLocal(){
        Log.d("pic address:", mImagePath);
        Bitmap photo = BitmapFactory.decodeFile(mImagePath);
        // The title is the path minus its last character, so "/a/b.png" gives "/a/b.pn"; the
        // "diffImg" fallback is used only when the path is a single character.
        String title =mImagePath.substring(0, mImagePath.length() - 1);
        if (title == null || title.length() <= 0) {
            title = "diffImg";
        }

        File file = new File(mImagePath);
        // The result reflects only the file write; a failure in insertImage below is printed and
        // does not change it.
        boolean saveState = true;
        FileOutputStream fos= null;
        try {
            fos = new FileOutputStream(file);
            photo.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            Log.d("save success", mImagePath);
        } catch (FileNotFoundException e) {
            Log.d("save error1", e.toString());
            e.printStackTrace();
            saveState = false;
        } catch (IOException e) {
            Log.d("save error2", e.toString());
            e.printStackTrace();
            saveState = false;
        }

        try {
            MediaStore.Images.Media.insertImage(Cocos2dxActivity.getContext().getApplicationContext().getContentResolver(), file.getAbsolutePath(), title, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        Cocos2dxActivity.getContext().getApplicationContext().sendBroadcast(new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

        return saveState;
    }

    public static void selectImageFromGallery()
    {
        app.selectPictureFromAlbum();
    }

    /**
     * ACTION_SENDTO with a bare "mailto:" URI limits the chooser to apps that handle email, and
     * the recipient, subject and body come from the extras.
     */
    public static void startEmailActivity(String email, String subject, String text){
        String[] TO = {email};
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, text);

        app.startActivity(Intent.createChooser(emailIntent, "Send Email"));
    }

    /**
     * checkAd, showAd and closeAd pass straight through to the ad manager held by SdkManager.
     */
    public static boolean checkAd(int adType, String key){
        return SdkManager.getAdManager().checkAd(adType, key);
    }

    public static void showAd(int adType, String key){
        SdkManager.getAdManager().showAd(adType, key);
    }

    public static void closeAd(int adType){
        SdkManager.getAdManager().closeAd(adType);
    }

    public static void localNotify(String title, String content, int interval, String action){
        String message = String.format("{title:%s, content:%s, time_long:%d, btnTitle:%s}", title, content, interval, action);
    }

    public static void verifyStoragePermissions(String type) {
    }

    /**
     * Sets the launched flag before calling onLaunched, so code run by onLaunched already sees the
     * app as launched.
     */
    public static void appLaunched() {
        app.setLaunched(true);
        app.onLaunched();
    }

    /**
     * Opens the system notification settings page for this app's package; the result of the user's
     * choice is not reported back here.
     */
    public static void verifyNotificationPermissions() {
        Intent intent = new Intent();
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        //传递包名
        intent.putExtra("android.provider.extra.APP_PACKAGE", app.getPackageName());
        app.startActivity(intent);
    }

    public static void onCopy(String text){
        app.onCopy(text);
    }

    /**
     * The args JSON is flattened into string values, so {"lvl":3} becomes "lvl" -> "3". Invalid
     * JSON throws before any event is sent, and with empty args the JSON object passed for types 1
     * to 5 is null.
     */
    public static void onStatistics(String event, String args, int type) throws JSONException {
        // 0 Track ;  1 TrackJson ;  2 LogActionPublicEventJson ;  3 UserPropertiesJson ;  4 UserPropertiesAddJson ;  5 UserPropertiesOnceJson

        slBundle params = slBundle.obtain();
        JSONObject jObject = null;

        if (!args.isEmpty()) {
            jObject = new JSONObject(args);
            Iterator<String> keyIterator = jObject.keys();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                String value =  jObject.getString(key);
                params.putString(key, value);
            }
        }

        // A type outside 0 to 5 sends nothing on the event bus, but the level_end check and
        // logEvent below still run.
        if(type == 0){
            SdkManager.getEventBus().send(EventType.PrinoRaEvent, "Track", event);
        }else if (type == 1){
            SdkManager.getEventBus().send(EventType.PrinoRaEvent, "TrackJson", event, jObject);
        }else if (type == 2){
            SdkManager.getEventBus().send(EventType.PrinoRaEvent, "LogActionPublicEventJson", jObject);
        }
         else if (type == 3){
            SdkManager.getEventBus().send(EventType.PrinoRaEvent, "UserPropertiesJson", jObject);
         }
        else if (type == 4){
            SdkManager.getEventBus().send(EventType.PrinoRaEvent, "UserPropertiesAddJson", jObject );
        }
        else if (type == 5){
            SdkManager.getEventBus().send(EventType.PrinoRaEvent, "UserPropertiesOnceJson", jObject);
        }

        // The level_end hook runs for every type, so the statistics module is told about it
        // however the event was routed.
        if (event.equals("level_end")) {
            SdkManager.getStatistics().onLevelEnd();
        }

        // logEvent receives the flattened string params, not the JSON object, and is skipped when
        // no slJniBase instance exists.
        if (slJniBase.getInstance() != null) {
            slJniBase.getInstance().logEvent(event, params);
        }

        params.recycle();
    }

    /**
     * Unzips the archive into targetDirectory and sends unzipSucc only after every entry is
     * handled; an IOException is printed and no message reaches the script.
     */
    public static void testDownload(String zipFilePath, String targetDirectory) {
        try (ZipFile zipFile = new ZipFile(zipFilePath)) {
            // The trailing separator keeps the prefix check exact: with a target of "/t", a path
            // like "/t2/x" does not match "/t/".
            String targetPath = new File(targetDirectory).getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File entryFile = new File(targetDirectory, entry.getName());
                // skip entries that would land outside the target directory
                if (!entryFile.getCanonicalPath().startsWith(targetPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    entryFile.mkdirs();
                } else {
                    try (InputStream in = zipFile.getInputStream(entry);
                         FileOutputStream out = new FileOutputStream(entryFile)) {
                        byte[] buffer = new byte[1024];
                        int len;
                        // Copies each entry in 1 KB chunks and stops when read returns 0 or -1.
                        while ((len = in.read(buffer)) > 0) {
                            out.write(buffer, 0, len);
                        }
                    }
                }
            }
            instance.JniJavaToJs("unzipSucc", "");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * With no handler nothing happens. For handler type 1, productId 1 pays through a channel and
     * 2 by card, and any other id does nothing; every other handler type uses payDefault.
     */
    public static void toPay(int type, int productId) {
        getCountryCode();
        PaymentHandler handler = SdkManager.getPayment().getHandler();
        if (handler != null){
            if (handler.type == 1){
                if (productId == 1){
                    handler.payWithChannel(type);
                }else if (productId == 2){
                    handler.payWithCard(type);
                }
            }else{
                handler.payDefault(type);
            }
        }
    }

    /**
     * The Cocos2d-x script engine runs on the GL thread, so the call is queued there. For example,
     * ("sendSaveResult", "1") evaluates PlatformMgr.sendSaveResult(`1`); with no activity bound,
     * the message is dropped.
     */
    public void JniJavaToJs(String invoke, String data){
        if(app != null){
            app.runOnGLThread(new Runnable(){
                @Override
                public void run(){
                    String msg = String.format("PlatformMgr.%s" +
                            "(`%s`);", invoke, data);
                    Log.d("RemoteMsg", msg);
                    Cocos2dxJavascriptJavaBridge.evalString(msg);
                }
            });
        }
    }
}
