package com.galravio.recevier;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;

import com.galravio.application.TrackingApplication;
import com.galravio.application.TrackingConfig;
import com.galravio.cloud_comm.R;
import com.galravio.util.ToastUtil;

import java.io.File;

/**
 * Handles download results: code 1 with an "apkName" extra opens the system installer for that APK
 * under TrackingConfig.DOCUMENT_FILE_PATH, code 2 shows a failure toast, and any other code does
 * nothing. Every activity is started from the application context, so each intent carries
 * FLAG_ACTIVITY_NEW_TASK.
 */
public class DownloadReceiver extends ResultReceiver {
    public DownloadReceiver(Handler handler) {
        super(handler);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        if (resultCode == 1){
            // Appended directly to the directory path, so the sender must include any separator
            // the path needs.
            String apkName = resultData.getString("apkName");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File file = new File(TrackingConfig.DOCUMENT_FILE_PATH + apkName);
            if (!file.exists()){
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The fixed authority must match a FileProvider declared for this package, or
                // getUriForFile fails.
                Uri uri = FileProvider.getUriForFile(TrackingApplication.getApplication(), "com.galravio.cloud_xlyk.fileProvider", file);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                // addFlags keeps the read grant set just above, whereas setFlags would have
                // replaced it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
                    if (!TrackingApplication.getApplication().getPackageManager().canRequestPackageInstalls()) {
                        ToastUtil.showShort(R.string.allow_install);
                        // Without install permission on O and later, only the settings screen
                        // opens; installing needs another result to arrive.
                        startInstallPermissionSettingActivity();
                        return;
                    }
                }
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            TrackingApplication.getApplication().startActivity(intent);
        } else if (resultCode == 2){
            ToastUtil.showShort(R.string.download_fail);
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {
        // The package URI sends the settings screen straight to this app's own toggle.
        Uri packageURI = Uri.parse("package:com.galravio.cloud_xlyk");
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TrackingApplication.getApplication().startActivity(intent);
    }
}
