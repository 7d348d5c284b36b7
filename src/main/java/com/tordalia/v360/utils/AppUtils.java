/*
 * Static helpers used across the app: dp/px conversion and screen metrics, keyboard control,
 * bitmap saving, sampling and rotation, share, dial and install intents, date-string comparisons,
 * input checks, device ids, and saving sign-in data to VehiclePrefs. The only shared state is the
 * cached content height. The image helpers chain: rotateAndSaveImage downsamples, reads the EXIF
 * rotation and rewrites the file, and captureScreen passes the window's drawing cache to
 * saveBitmap.
 */
package com.tordalia.v360.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.support.v4.app.ShareCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.tordalia.oxygen.util.LogUtils;
import com.tordalia.v360.MyApplication;
import com.tordalia.v360.activity.LoginActivity;
import com.tordalia.v360.bean.SigninBean;
import com.tordalia.v360.common.VehiclePrefs;
import com.tordalia.v360c.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {
    public static String appName = "ofchat";
    /**
     * Set by getContentHeight. A value of 0 means not yet measured, and once set it is never
     * recomputed.
     */
    static int cachedContentHeight = 0;

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel: at density 1.5, 11 dp is 16.5 and
     * becomes 17.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);

    }

    /**
     * Writes a quality-100 PNG, named after the current local time to the second, into the app
     * cache directory. The File for that path is returned whether or not anything was written, and
     * two calls in the same second share a name, so the later one overwrites.
     */
    public static File saveBitmap(Activity activity, Bitmap b) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
        String path = getAppCacheDir(activity) + File.separator + formatter.format(new Date()) + ".png";
        if (b != null) {
            try {
                FileOutputStream fout = new FileOutputStream(path);
                b.compress(Bitmap.CompressFormat.PNG, 100, fout);
                fout.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            System.out.println("bitmap is NULL!");
        }
        return new File(path);
    }

    /**
     * Uses the external cache folder when storage is mounted, and the internal cache directory
     * when it isn't or when the folder can't be created.
     */
    public static File getAppCacheDir(Context context) {
        File r = null;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            r = getExternalCacheDir(context, "cache");
        }
        if (r == null) {
            r = context.getCacheDir();
        }
        return r;
    }

    /**
     * Builds <external storage>/Android/data/<package>/<type> itself and creates the folder when
     * it is missing, returning null if mkdirs fails. The .nomedia file is attempted only on
     * creation and goes into the Android/data folder; failing to create it is only logged.
     */
    public static File getExternalCacheDir(Context context, String type) {
        File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");

        File file = new File(new File(dataDir, context.getPackageName()), type);
        if (!file.exists()) {
            try {
                new File(dataDir, ".nomedia").createNewFile();
            } catch (IOException e) {
                LogUtils.error("tag", "Can't create \".nomedia\" file in application external cache directory");
            }
            if (!file.mkdirs()) {
                LogUtils.warn("tag", "Unable to create external cache directory");
                return null;
            }
        }
        return file;
    }

    /**
     * Hides the keyboard only when the focused view is an EditText. With no focus, or another view
     * focused, nothing happens.
     */
    public static void hideKeyboard(Activity activity) {
        View focusedView = activity.getWindow().getCurrentFocus();
        if (focusedView instanceof EditText) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    /**
     * A null view is ignored. Focus is requested first so the input method attaches to this view
     * before showing.
     */
    public static void showKeyboard(Activity activity, View view) {
        if (view != null) {
            view.requestFocus();
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);

        }

    }

    public static void shareContent(Activity activity, String title, File file, String shareText) {
        if (file == null) {
            ShareCompat.IntentBuilder.from(activity).setType("text/plain").setText(shareText).startChooser();
        } else {
            Uri uri = Uri.fromFile(file);

            ShareCompat.IntentBuilder.from(activity).setType("image/*").setText(shareText).setStream(uri).startChooser();
        }
    }

    /**
     * Creates the file if needed and overwrites it with a quality-100 JPEG. Only a failure to open
     * the stream is rethrown; flush and close errors are printed, not rethrown.
     */
    public static void saveBitmapAsJpeg(Bitmap bm, String path) throws IOException {

        File file = new File(path);
        if (!file.exists()) {
            file.createNewFile();
        }
        FileOutputStream bos = null;
        try {
            bos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        }

        bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        try {
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Skips a view that is null or not attached to a window, since it then has no token, and also
     * skips when the shared input method manager reports no active input.
     */
    public static void hideSoftInput(View view) {
        if (view != null && MyApplication.inputMethodManager.isActive() && view.getWindowToken() != null) {
            MyApplication.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The view must already have layout params. Reassigning them after changing the height makes
     * the view lay out again.
     */
    public static void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;
        view.setLayoutParams(lp);
    }

    /**
     * Stores the credentials and the sign-in reply fields as strings in the VehiclePrefs defaults,
     * with pushId taken from getDeviceId rather than from the reply. msgOffTypes is stored through
     * toString(), so it must be non-null. commit writes synchronously.
     */
    public static void saveSigninInfo(SigninBean json, Context context, String username, String password) {
        SharedPreferences.Editor editor = VehiclePrefs.getDefaultPrefs(context).edit();
        editor.putString("phonenum", username);
        editor.putString("passWord", password);
        editor.putString("token", json.token);
        editor.putString("userId", json.userId);
        editor.putString("deviceId", json.deviceId);
        editor.putString("deviceType", json.deviceType);
        editor.putString("deviceStatus", json.deviceStatus);
        editor.putString("deviceSimNo", json.deviceSimNo);
        editor.putString("msgOffTypes", json.msgOffTypes.toString());
        editor.putString("vehicleId", json.vehicleId);
        editor.putString("pushId", getDeviceId(context));
        editor.putString("demovehicleId", json.demovehicleId);
        editor.putString("demodeviceId", json.demodeviceId);
        editor.putString("demodeviceSimNo", json.demodeviceSimNo);
        editor.putString("hasGPS", json.hasGPS);
        editor.commit();
    }

    /**
     * Accepts min to max digits, optionally followed by a dot and at least one digit. With min 1
     * and max 3, "123.45" and "7" match, but "1234", "12." and "-5" do not.
     */
    public static boolean matchesNumberRange(int min, int max, String num) {

        Pattern pattern = Pattern.compile("^\\d{" + min + "," + max + "}(\\.\\d+)?$");

        return pattern.matcher(num).matches();
    }

    /**
     * Format 1 parses date and time, and any other value parses the date only. An unparsable
     * string gives false. With date and time, endTime must be strictly later, so equal strings
     * give false; with the date only, equal strings give true.
     */
    public static boolean isTimeAfter(int format, String startTime, String endTime) {
        DateFormat df;
        if (format == 1) {
            df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        } else {
            df = new SimpleDateFormat("yyyy-MM-dd");
        }

        Date d1 = null;
        Date d2 = null;
        try {
            d1 = df.parse(startTime);
            d2 = df.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        long diff = (d2.getTime() - d1.getTime()) / 1000;

        boolean flag = false;

        if (format == 1) {
            // 时分秒
            if (diff > 0) {
                flag = true;
            } else {
                flag = false;
            }

        } else {
            // 日期
            if (diff >= 0) {
                flag = true;
            } else {
                flag = false;
            }

        }
        return flag;

    }

    /**
     * Null, blank after trimming, and the placeholder "--" all count as empty, so " -- " does too.
     */
    public static boolean isEmptyOrDash(String num) {
        if (num == null) {
            return true;
        }
        num = num.trim();
        if (num.equals("") || "--".equals(num)) {
            return true;
        }
        return false;
    }

    /**
     * True only when endTime is more than 86,400 seconds after startTime. Exactly one day, an end
     * before the start, or an unparsable string all give false.
     */
    public static boolean isDateTimeGapOverOneDay(String startTime, String endTime) {
        Date d1 = null;
        Date d2 = null;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            d1 = df.parse(startTime);
            d2 = df.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        long diff = (d2.getTime() - d1.getTime()) / 1000;
        if (diff > 24 * 60 * 60) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The inverse of dpToPx with the same rounding: at density 1.5, 16 px is 10.67 dp, which plus
     * 0.5 truncates to 11.
     */
    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Decodes in two passes. The first reads only the size; the second decodes with an integer
     * sample size that shrinks the longer side toward 1024 px without going below it. Returns null
     * if the file can't be decoded.
     */
    public static Bitmap decodeSampledBitmap(String path) {
        final int reqWidth = 1024;
        final int reqHeight = 1024;

        float realWidth;
        float realHeight;
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        // Target size: the longer side is limited to 1024, keeping the aspect ratio
        if (outWidth <= reqWidth && outHeight <= reqHeight) {
            realWidth = outWidth;
            realHeight = outHeight;
        } else if (outWidth > outHeight) {
            realWidth = reqWidth;
            realHeight = outHeight * reqHeight / outWidth;
        } else {
            realWidth = outWidth * reqWidth / outHeight;
            realHeight = reqHeight;
        }

        // Calculate inSampleSize
        int scale;
        // Example: a 3000×2000 image targets 1024×682. The scale is 3000/1024 = 2.93, truncated to
        // 2, so the decode is 1500×1000. An image within 1024×1024 gets scale 1.
        if (outWidth > outHeight && outWidth > realWidth) {
            scale = (int) (options.outWidth / realWidth);
        } else if (outWidth <= outHeight && outHeight > realHeight) {
            scale = (int) (options.outHeight / realHeight);
        } else {
            scale = 1;
        }

        // Decode bitmap with inSampleSize set
        options.inSampleSize = scale > 0 ? scale : 1;
        // Must be reset before the second pass, or decodeFile would again return only the bounds.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Saves the window's decor view, taken from its drawing cache, as a PNG through saveBitmap. A
     * null cache still returns a path where nothing was written.
     */
    public static File captureScreen(Activity activity) {

        View cv = activity.getWindow().getDecorView();
        cv.setDrawingCacheEnabled(true);
        cv.buildDrawingCache();
        Bitmap bmp = cv.getDrawingCache();
        return saveBitmap(activity, bmp);
    }

    /**
     * The type extra 2 is read by LoginActivity. No task flag is added, so the context should be
     * an Activity.
     */
    public static void startLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("type", 2);
        context.startActivity(intent);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
     */
    public static void dialPhone(Context context, String phoneNum) {
        Uri uri = Uri.parse("tel:" + phoneNum);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        context.startActivity(intent);
    }

    /**
     * Both dates parse to midnight, so consecutive days differ by 86,400 seconds and give false;
     * only a gap of at least two days gives true.
     */
    public static boolean isDateGapOverOneDay(String startTime, String endTime) {
        Date d1 = null;
        Date d2 = null;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            d1 = df.parse(startTime);
            d2 = df.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        long diff = (d2.getTime() - d1.getTime()) / 1000;
        if (diff > 24 * 60 * 60) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Screen height minus the status bar height, measured once. If the activity is null before the
     * first measurement, the result is 0; later calls reuse the cached value, even after rotation.
     */
    public static int getContentHeight(Activity activity) {
        if (cachedContentHeight == 0 && activity != null) {

            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            cachedContentHeight = metrics.heightPixels - getStatusBarHeight(activity);
        }
        return cachedContentHeight;
    }

    /**
     * A file that can't be read, a missing tag, or any unlisted orientation value gives 0 degrees.
     */
    public static int getImageRotation(String imgpath) {
        ExifInterface exifReader = null;
        try {
            exifReader = new ExifInterface(imgpath);
        } catch (IOException e) {
            Log.e("test", "cannot read exif", e);
        }

        if (exifReader == null) {
            return 0;
        }

        int rotation = 0;
        int orientation = exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
        if (orientation != -1) {
            // We only recognize a subset of orientation tag values.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    break;

            }

        }

        return rotation;
    }

    /**
     * Used by saveSigninInfo as the stored pushId.
     */
    public static String getDeviceId(Context context) {

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String id = tm.getDeviceId();
        return id;

    }

    /**
     * An empty path does nothing. Otherwise the package installer activity is named directly, with
     * the file URI and the APK MIME type.
     */
    public static void installApk(Context context, String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setComponent(new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity"));
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                // No installer took the package: say so, as a failed download does
                Toast.makeText(context, R.string.act_install_fail, Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Looks up the platform status_bar_height dimension by name. An id of 0 means it wasn't found,
     * and the result is then 0.
     */
    public static int getStatusBarHeight(Activity activity) {

        int statusBarHeight = 0;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {

            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);

        }

        return statusBarHeight;

    }

    public static String getImsi(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = tm.getSubscriberId();
        return imsi;
    }

    /**
     * Rewrites a photo in place: decodes a downsampled copy, rotates it by its EXIF angle, and
     * saves it as JPEG to the same path. The new file carries no EXIF orientation, so a second
     * call won't rotate again. Returns false only if decoding fails or saving throws.
     */
    public static boolean rotateAndSaveImage(String fileName) {
        boolean result = false;
        Bitmap srcBitmap = AppUtils.decodeSampledBitmap(fileName);
        int rotation = AppUtils.getImageRotation(fileName);
        if (srcBitmap != null) {
            if (rotation != 0) {
                Matrix m = new Matrix();

                m.postRotate(rotation);
                srcBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), m, true);
            }
            try {
                saveBitmapAsJpeg(srcBitmap, fileName);
                result = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Converts the display's pixel width to dp with pxToDp's rounding.
     */
    public static int getScreenWidthDp(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int width = pxToDp(activity, display.getWidth());
        return width;
    }

    public static String getMacAddress(Context context) {

        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wm.getConnectionInfo().getMacAddress();
    }

    /**
     * True only for exactly 11 characters, all ASCII digits. Null or any other length gives false.
     */
    public static boolean isPhoneNumber(String mobiles) {
        if (mobiles != null && mobiles.length() == 11) {
            Pattern p = Pattern.compile("[0-9]*");
            Matcher m = p.matcher(mobiles);
            return m.matches();
        } else
            return false;
    }

    /**
     * True only for the high-density bucket of 240 dpi.
     */
    public static boolean isDensity240(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.densityDpi;
        return density == DisplayMetrics.DENSITY_HIGH ? true : false;
    }

    /**
     * Returns 0 if the package lookup throws.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;

    }
}
