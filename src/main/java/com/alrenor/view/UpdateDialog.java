/*
 * Shows an app update description in a dialog that cannot be cancelled, then downloads, checks and
 * installs the new package. OK requests the storage write permission with
 * WRITE_STORAGE_REQUEST_CODE and closes the dialog. downloadApk saves to a temp file in the disk
 * cache directory, UpdateDownloadCallback moves it to its final name, and installApk launches the
 * package installer only when the file's package name and signing certificates match the installed
 * app. Cancel on a forced update finishes the activity too.
 */
package com.alrenor.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import base.lib.logging.Logger;
import base.lib.net.DownloadManager;
import base.lib.permission.PermissionGen;
import base.lib.util.FileUtils;

import com.leimuliya.app.R;
import com.alrenor.model.community.AppUpdateInfo;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/**
 * App version update dialog.
 */
public class UpdateDialog extends Dialog implements View.OnClickListener{
    private static final String APK_NAME = "example-app.apk";

    /**
     * The download goes to this temp name first; UpdateDownloadCallback renames it to the APK_NAME
     * value once the download succeeds.
     */
    private static final String TMP_APK_NAME = "example-app.apk_tmp";

    /**
     * Request code passed to PermissionGen when asking to write to external storage.
     */
    public static final int WRITE_STORAGE_REQUEST_CODE = 100;

    /**
     * Package-private so UpdateDownloadCallback can find the disk cache directory through it.
     */
    Activity activity;

    private AppUpdateInfo info;

    private TextView contentView;

    private Button okButton;

    private Button cancelButton;

    public UpdateDialog(Activity activity, int theme, AppUpdateInfo info) {
        super(activity, theme);
        this.activity = activity;
        this.info = info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View root = inflater.inflate(R.layout.update_dialog, null);

        contentView = (TextView) root.findViewById(R.id.update_content);
        contentView.setText(info.description);

        okButton = (Button)root.findViewById(R.id.update_id_ok);
        okButton.setOnClickListener(this);
        cancelButton = (Button) root.findViewById(R.id.update_id_cancel);
        cancelButton.setOnClickListener(this);

        // Back and outside touches cannot dismiss the dialog, so only the two buttons close it.
        setCancelable(false);
        setContentView(root);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == okButton.getId()){
            // OK only asks for the permission; the download is not started here, and the dialog is
            // dismissed below.
            PermissionGen.needPermission(activity, WRITE_STORAGE_REQUEST_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }else if(id == cancelButton.getId() && info.forceUpgrade == 1){
            Activity activity = this.activity;
            if(activity != null){
                dismiss();
                activity.finish();
                return;
            }
        }
        dismiss();
    }

    public void downloadApk(){
        String downloadUrl = info.downloadUrl;
        // An empty or null URL starts no download.
        if(!TextUtils.isEmpty(downloadUrl)){
            File tempFile = new File(FileUtils.getDiskCacheDir(activity), TMP_APK_NAME);
            new DownloadManager(1, false).download(downloadUrl, tempFile.getPath(), new UpdateDownloadCallback(this));
        }
    }

    final void installApk(File file){
        // A missing file, for example after a failed rename, ends the install quietly.
        if(file == null || !file.exists()){
            return;
        }

        try {
            // The install is skipped unless the downloaded package passes the signature check.
            if(!isSignedLikeInstalledApp(file)){
                return;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
            // NEW_TASK starts the installer in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            activity.startActivity(intent);
        }catch (Exception e){
            Logger.error(e);
        }
    }

    private boolean isSignedLikeInstalledApp(File file) throws PackageManager.NameNotFoundException {
        PackageManager pm = activity.getPackageManager();
        String packageName = activity.getPackageName();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        // The archive must parse, carry at least one signature and declare this app's own package
        // name.
        if(archive == null || archive.signatures == null || archive.signatures.length == 0
                || !packageName.equals(archive.packageName)){
            return false;
        }
        Signature[] installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
        // Signatures are compared as sets, so order and duplicates are ignored: installed {A, B}
        // matches archive {B, A}, while archive {A} alone does not match.
        return installed != null && installed.length > 0
                && new HashSet<>(Arrays.asList(installed)).equals(new HashSet<>(Arrays.asList(archive.signatures)));
    }
}
