/*
 * Hosts the login screen as a two-page pager of person and company login fragments. On creation it
 * also starts SendMail on a background thread, clears shared preferences once, and asks a server
 * for a newer APK. If the server's version code is higher, a popup appears whose confirm button
 * downloads the APK and then becomes an install button. The popup's views are kept in fields so
 * the download callbacks can update that same popup later. The pager's adapter reads the shared
 * fragment list, so the list must be filled before the adapter is set.
 */
package com.aldetia.company.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galravio.api.TrackingRequest;
import com.galravio.application.Resource;
import com.galravio.application.TrackingApiConfig;
import com.galravio.application.TrackingConfig;
import com.galravio.cloud_comm.R;
import com.galravio.company.data.QueryData;
import com.galravio.mail.SendMail;
import com.galravio.main.BaseActivity;
import com.galravio.main.BaseFragment;
import com.galravio.util.CommonUtil;
import com.galravio.util.DataCleanManager;
import com.galravio.util.ToastUtil;
import com.aldetia.personal.fragment.CloudCompanyFragment;
import com.aldetia.personal.fragment.CloudPersonFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_login)
public class CloudLoginActivity extends BaseActivity {

    /**
     * Shows the fragments in fragmentList in order; it is attached to LoginAdapter only after init
     * has filled that list.
     */
    public ViewPager mVpLogin;
    /**
     * Page source for LoginAdapter, where index 0 is the page shown first.
     */
    private List<BaseFragment> fragmentList = new ArrayList<>();
    private FragmentManager fragmentManager;
    /**
     * The popup and its views are fields because downloadApk's callbacks rewrite this popup's text
     * and buttons after showPopupWindow has returned.
     */
    private PopupWindow mPwDialog;
    private View dialogView;
    private TextView mTvTitle, mTvContent, mTvCancle, mTvSure;
    /**
     * Taken from the download URL with its leading slash, and appended to
     * TrackingConfig.DOCUMENT_FILE_PATH when the APK is located for install.
     */
    private String apkName;
    private Boolean isFirstCleanPre;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs SendMail off the main thread so that onCreate does not wait for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                new SendMail(CloudLoginActivity.this).send();
            }
        }).start();
        init();
        checkUpdate();
        // Clears shared preferences when the stored flag reads false, then always writes the flag
        // so later starts find it set.
        isFirstCleanPre = new QueryData(this).select("String", "isFirstCleanPre");
        if (!isFirstCleanPre){
            DataCleanManager.cleanSharedPreference(this);
        }
        new QueryData(this).update("String","isFirstCleanPre","yes");
    }

    private void init() {
        fragmentManager = getSupportFragmentManager();
        //保存屏幕的宽高
        Resource.ScreenWidth = CommonUtil.getScreenWidth(CloudLoginActivity.this);
        Resource.ScreenHeight = CommonUtil.getScreenHeight(CloudLoginActivity.this);
        if (getResources().getString(R.string.app_name).equals("智驾通17") || getResources().getString(R.string.app_name).equals("智驾云")){
            // Page order follows the stored lastLoginTypeIsCompany flag, so the user lands on the
            // login type used last; the cast assumes a non-null Boolean.
            if ((boolean) CommonUtil.getPreference("lastLoginTypeIsCompany", Boolean.class)) {
                fragmentList.add(new CloudCompanyFragment());
                fragmentList.add(new CloudPersonFragment());
            } else {
                fragmentList.add(new CloudPersonFragment());
                fragmentList.add(new CloudCompanyFragment());
            }
        }else {
            if ((boolean) CommonUtil.getPreference("lastLoginTypeIsCompany", Boolean.class)) {
                fragmentList.add(new CloudCompanyFragment());
                fragmentList.add(new CloudPersonFragment());
            } else {
                fragmentList.add(new CloudPersonFragment());
                fragmentList.add(new CloudCompanyFragment());
            }
        }
        mVpLogin = findViewById(R.id.activity_login_vp);
        // Set only after fragmentList is filled, because the adapter takes its count and items
        // from that list.
        mVpLogin.setAdapter(new LoginAdapter(fragmentManager));
    }

    /**
     * 检查更新
     */
    private void checkUpdate(){
        // A failed request is only printed to stdout, so the user sees nothing and no popup
        // appears.
        TrackingRequest.sendRecordRequest(this, TrackingApiConfig.BOYUN_UPDATE_URL, "", null, new TrackingRequest.SuccessResponseListener() {
            @Override
            public void onResponse(String response) {
                final String downloadUrl;
                long serverVersionCode = 0;
                // Takes the text before the first "</address>", drops its first 8 characters and
                // splits the rest on commas; field 1 is the server version name and field 2 the
                // download URL. For a remainder "x,2.1.0,u", "2.1.0" goes through getVersionCode
                // and "u" becomes the URL, while fewer than three fields throws here.
                String address = response.split("</address>")[0].substring(8);
                String[] fields = address.split(",");
                serverVersionCode = CommonUtil.getVersionCode(fields[1]);
                downloadUrl = fields[2];
                // Compares numeric version codes, so the popup appears only when the installed
                // version is strictly older.
                if (CommonUtil.getVersionCode(CommonUtil.getCurrentVersionName(CloudLoginActivity.this)) < serverVersionCode) {
                    showPopupWindow("温馨提示", "检测到新版本，是否更新？", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Disabling confirm stops a second tap from starting a parallel
                            // download; every download callback that ends the transfer enables it
                            // again.
                            mTvSure.setEnabled(false);
                            // lastIndexOf keeps the slash, so for a URL ending in "files/app.apk"
                            // apkName becomes "/app.apk".
                            apkName = downloadUrl.substring(downloadUrl.lastIndexOf("/"));
                            downloadApk(downloadUrl);
                        }
                    });
                }
            }
        }, new TrackingRequest.ErrorResponseListener() {
            @Override
            public void onErrorResponse(String response) {
                System.out.println(response);
            }
        });
    }

    /**
     * 显示自定义showPopupWindow对话框
     */
    private void showPopupWindow(String title, String content, View.OnClickListener listener) {
        // Each call builds a new popup and overwrites the fields, so onDestroy can only dismiss
        // the latest one.
        dialogView = LinearLayout.inflate(this, R.layout.dialog_common, null);
        // The popup is 90% of the screen width, and its height wraps the content.
        mPwDialog = new PopupWindow(dialogView, (int) (CommonUtil.getScreenWidth(this) * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        mTvTitle = dialogView.findViewById(R.id.dialog_common_title_tv);
        mTvContent = dialogView.findViewById(R.id.dialog_common_content_tv);
        mTvCancle = dialogView.findViewById(R.id.dialog_common_cancel_tv);
        mTvSure = dialogView.findViewById(R.id.dialog_common_certain_tv);
        mPwDialog.setOutsideTouchable(false);
        // Neither focusable nor outside-touchable, so touching outside does not close it; only the
        // buttons act on it.
        mPwDialog.setFocusable(false);
        mPwDialog.setContentView(dialogView);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        // Dims the activity window to 0.2 alpha while the popup shows; only the cancel handler
        // restores it to 1.
        wl.alpha = 0.2f;
        getWindow().setAttributes(wl);
        mPwDialog.showAtLocation(dialogView, Gravity.CENTER, 0, 0);
        mTvTitle.setText(title);
        mTvContent.setText(content);
        // Confirm runs the caller's listener, and that listener does not dismiss the popup.
        mTvSure.setOnClickListener(listener);
        mTvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPwDialog.dismiss();
                WindowManager.LayoutParams wl = getWindow().getAttributes();
                wl.alpha = 1;
                getWindow().setAttributes(wl);
            }
        });
    }

    /**
     * 从服务器端下载apk文件
     */
    private void downloadApk(String url) {
        // Saves into the file named by apkName while the popup stays up, and each callback
        // rewrites that popup.
        CommonUtil.DownLoadFile(url, apkName, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Shows a whole percent: the fraction times 100000 is rounded, then
                // integer-divided by 1000. For example, 1 of 3 bytes gives 33333, which shows as
                // 33%.
                mTvContent.setText("已下载" + Math.round((float) current / total * 100 * 1000) / 1000 + "%");
            }

            @Override
            public void onSuccess(File o) {
                // Turns confirm into an install button; the file is looked up again on each tap,
                // and nothing happens if it is gone.
                mTvSure.setEnabled(true);
                mTvSure.setText("安装");
                mTvSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        File file = new File(TrackingConfig.DOCUMENT_FILE_PATH + apkName);
                        if (!file.exists()) {
                            return;
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Uri uri = FileProvider.getUriForFile(CloudLoginActivity.this, CommonUtil.getAppProcessName(CloudLoginActivity.this) + ".fileProvider", file);
                            intent.setDataAndType(uri, "application/vnd.android.package-archive");
                            // From O on, installing needs the unknown-apps permission; without it
                            // the settings screen opens and the user must tap install again.
                            if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
                                if (!getPackageManager().canRequestPackageInstalls()) {
                                    ToastUtil.showShort("请允许安装未知应用！");
                                    startInstallPermissionSettingActivity();
                                    return;
                                }
                            }
                        } else {
                            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        startActivity(intent);
                        // Kills this process right after handing the APK to the installer.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // Failure leaves the original download listener on confirm, so tapping the retry
                // button starts downloadApk again.
                mTvSure.setEnabled(true);
                mTvContent.setText("下载失败，请重试");
                mTvSure.setText("重试");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                mTvSure.setEnabled(true);
            }

            @Override
            public void onFinished() {
                mTvSure.setEnabled(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a popup that is still showing so it does not outlive the activity's window.
        if (mPwDialog != null) {
            if (mPwDialog.isShowing()) {
                mPwDialog.dismiss();
            }
        }
    }

    /**
     * Opens the system screen where the user can let this app install packages.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Serves fragmentList's fragments by position, so reordering the list reorders the pages.
     */
    class LoginAdapter extends FragmentPagerAdapter {

        public LoginAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
}
