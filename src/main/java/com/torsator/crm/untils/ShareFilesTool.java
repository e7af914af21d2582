/*
 * Shares a file to WeChat. It checks that the file exists, picks a MIME type from the file's
 * extension and wraps the file in a FileProvider content URI. It then sends an ACTION_SEND intent
 * limited to the WeChat package, and reports a missing file or a missing app by toast.
 */
package com.torsator.crm.untils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Hands a local file to the WeChat app through the system share intent.
 */
public class ShareFilesTool {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static void shareFileToWeChat(Context context, String filePath) {
        // A path to a directory also fails isFile, so only regular files go on.
        if (StringTool.isEmpty(filePath) || !new File(filePath).isFile()) {
            ToastUtils.showShort("文件不存在");
            return;
        }
        File file = new File(filePath);
        String extension = FileUtils.getInstance().getFileExtension(file).toLowerCase();
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // The authority must match a FileProvider declared as the package name plus .fileprovider;
        // otherwise getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(WECHAT_PACKAGE);
        intent.setType(mimeType == null ? "*/*" : mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Read permission lets WeChat open the content URI. NEW_TASK is needed because context may
        // not be an activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort("未安装微信");
        }
    }
}
