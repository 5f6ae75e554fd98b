/*
 * Checks for and installs app updates. update sends the current version name to the update URL;
 * the reply is moved to the UI thread, parsed as JSON, and when it says an update exists a dialog
 * offers it. Accepting starts a download into the app's files or cache directory, and the finished
 * file is opened with the system package installer. Network callbacks may come on any thread, so
 * each UI step is moved back with runOnUiThread.
 */
package com.ericsson.transferline.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用升级：请求更新地址（带上当前版本号），有新版本时询问用户，同意后下载安装包并打开安装界面。
 * 更新信息为 JSON：update（Yes/No）、new_version、apk_file_url、update_log、target_size、constraint（强制升级）。
 */
public class UpdateAppManager {

    private static final String TAG = "UpdateAppManager";

    private final Activity mActivity;
    private final String mUpdateUrl;
    private final HttpManager mHttpManager;

    private UpdateAppManager(Builder builder) {
        mActivity = builder.mActivity;
        mUpdateUrl = builder.mUpdateUrl;
        mHttpManager = builder.mHttpManager;
    }

    public void update() {
        Map<String, String> params = new HashMap<>();
        params.put("version", getVersionName());
        mHttpManager.asyncGet(mUpdateUrl, params, new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                mActivity.runOnUiThread(() -> showUpdate(result));
            }

            @Override
            public void onError(String error) {
                // A failed check is only logged; the user sees nothing and no retry is made.
                Log.w(TAG, "update check failed: " + error);
            }
        });
    }

    private String getVersionName() {
        try {
            String versionName = mActivity.getPackageManager()
                    .getPackageInfo(mActivity.getPackageName(), 0).versionName;
            if (versionName != null) {
                return versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Fallback when the version name is null or the package lookup fails, so the request
        // always carries a version parameter.
        return "1.0";
    }

    private void showUpdate(String json) {
        // The reply can arrive after the user has left; showing a dialog on a finishing activity
        // is skipped.
        if (mActivity.isFinishing()) {
            return;
        }
        JSONObject info;
        try {
            info = new JSONObject(json);
        } catch (JSONException e) {
            Log.w(TAG, "bad update info: " + json);
            return;
        }
        // Only the exact string "Yes" starts an update; a missing key gives "" from optString and
        // ends here.
        if (!"Yes".equals(info.optString("update"))) {
            return;
        }
        String newVersion = info.optString("new_version");
        String apkUrl = info.optString("apk_file_url");
        String updateLog = info.optString("update_log");
        String targetSize = info.optString("target_size");
        // A missing or unreadable constraint value counts as false, so the update is optional.
        boolean constraint = info.optBoolean("constraint", false);

        // Example: target_size "12MB" and update_log "Fixes" give the size line, a blank line,
        // then "Fixes"; an empty size shows only the log.
        String message = TextUtils.isEmpty(targetSize) ? updateLog : "新版本大小：" + targetSize + "\n\n" + updateLog;
        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity)
                .setTitle("是否升级到" + newVersion + "版本？")
                .setMessage(message)
                .setCancelable(!constraint)
                .setPositiveButton("升级", (d, which) -> download(apkUrl, newVersion));
        // 强制升级时不能取消
        if (!constraint) {
            dialog.setNegativeButton("取消", null);
        }
        dialog.show();
    }

    private void download(String apkUrl, String newVersion) {
        // getExternalFilesDir returns null when shared storage is unavailable, in which case the
        // internal cache directory is used.
        File dir = mActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = mActivity.getCacheDir();
        }
        Toast.makeText(mActivity, "正在下载新版本…", Toast.LENGTH_SHORT).show();
        // Example: new_version "2.1" saves to update_2.1.apk, so downloading the same version
        // again writes to the same name.
        mHttpManager.download(apkUrl, dir.getAbsolutePath(), "update_" + newVersion + ".apk",
                new HttpManager.FileCallback() {
                    @Override
                    public void onResponse(File file) {
                        mActivity.runOnUiThread(() -> install(file));
                    }

                    @Override
                    public void onError(String error) {
                        Log.w(TAG, "download failed: " + error);
                        mActivity.runOnUiThread(() ->
                                Toast.makeText(mActivity, "下载失败", Toast.LENGTH_SHORT).show());
                    }
                });
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // API 24 起不能把 file:// 交给其他应用
            uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", apk);
            // The authority must match a FileProvider declared in the manifest whose paths cover
            // the apk's directory, or getUriForFile above throws; this flag lets the installer
            // read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
    }

    public static class Builder {

        private Activity mActivity;
        private String mUpdateUrl;
        private HttpManager mHttpManager;

        public Builder setActivity(Activity activity) {
            mActivity = activity;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            mUpdateUrl = updateUrl;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            mHttpManager = httpManager;
            return this;
        }

        /**
         * setActivity, setUpdateUrl and setHttpManager must all be called first; nothing is
         * checked here, so an unset value is only noticed when it is used.
         */
        public UpdateAppManager build() {
            return new UpdateAppManager(this);
        }
    }
}
