/*
 * Launches image picking, camera capture and saving of a Bitmap to the device gallery. The
 * Activity entry points first request storage permission through XXPermissions, adding camera
 * permission for capture, and show a PermissionInterceptor dialog that explains the purpose. Only
 * inside onGranted do they configure a PictureSelector builder, whose result goes straight to the
 * caller's OnResultCallbackListener. The Fragment overloads skip the permission step and open a
 * fixed single-select, uncropped picker. Shorter overloads delegate with defaults of no crop and
 * at most one image.
 */
package com.torsator.crm.untils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.torsator.crm.R;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.util.List;

/**
 * 图片选择工具
 */
public class PhotoSelectUtil {
    /**
     * 本地选择图片
     *
     * @param maxSelectCount 最大选择数量
     * @param isCrop         是否裁剪
     * @param callback       回调
     */
    public static void selectPhotoWithAlbum(Activity activity, boolean isCrop, int maxSelectCount, OnResultCallbackListener<LocalMedia> callback) {
        // The storage permission name comes from FileUtils; only onGranted is overridden, so on
        // denial this code never invokes the picker callback.
        XXPermissions.with(activity)
                .permission(FileUtils.getWriteStoragePermissionStr())
                .interceptor(new PermissionInterceptor("提示", "选择照片功能需要获取'手机外部存储访问'权限"))
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // onGranted does not check the all flag, since the only requested
                        // permission is the one being granted. A maxSelectCount of 1 switches to
                        // single mode with direct return, so picking one image closes the picker
                        // at once; 3 instead gives multi-select of up to three. Every crop option
                        // follows isCrop, with a fixed 1:1 aspect ratio.
                        PictureSelector.create(activity)
                                .openGallery(PictureMimeType.ofImage())
                                .isCamera(false)
                                .maxSelectNum(maxSelectCount)
                                .enableCrop(isCrop)
                                .setCircleDimmedColor(ContextCompat.getColor(activity, R.color.ucrop_color_default_dimmed))
                                .withAspectRatio(1, 1)
                                .showCropFrame(isCrop)
                                .showCropGrid(isCrop)
                                .scaleEnabled(isCrop)
                                .freeStyleCropEnabled(isCrop)
                                .rotateEnabled(true)
                                .isSingleDirectReturn(maxSelectCount == 1)
                                .selectionMode(maxSelectCount == 1 ? PictureConfig.SINGLE : PictureConfig.MULTIPLE)
                                .compress(true)
                                .minimumCompressSize(100)
                                .isGif(false)
                                .loadImageEngine(GlideEngine.createGlideEngine())
                                .forResult(callback);
                    }
                });
    }

    /**
     * 本地选择图片
     *
     * @param isCrop   是否裁剪
     * @param callback 回调
     */
    public static void selectPhotoWithAlbum(Activity activity, boolean isCrop, OnResultCallbackListener<LocalMedia> callback) {
        // Fixes maxSelectCount at 1, so the picker runs in single, direct-return mode.
        selectPhotoWithAlbum(activity, isCrop, 1, callback);
    }

    /**
     * 本地选择图片
     *
     * @param callback 回调
     */
    public static void selectPhotoWithAlbum(Activity activity, OnResultCallbackListener<LocalMedia> callback) {
        // Defaults to no cropping, and through the overload above to a single image.
        selectPhotoWithAlbum(activity, false, callback);
    }

    /**
     * 本地选择图片
     *
     * @param callback 回调
     */
    public static void selectPhotoWithAlbum(Fragment fragment, OnResultCallbackListener<LocalMedia> callback) {
        // No permission is requested before opening this picker; it always returns one image and
        // never crops.
        PictureSelector.create(fragment)
                .openGallery(PictureMimeType.ofImage())
                .isCamera(false)
                .isSingleDirectReturn(true)
                .selectionMode(PictureConfig.SINGLE)
                .compress(true)
                .minimumCompressSize(100)
                .isGif(false)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(callback);
    }


    /**
     * 拍照
     *
     * @param callback 回调
     */
    public static void tackPhoto(Fragment fragment, OnResultCallbackListener<LocalMedia> callback) {
        // Opens the camera instead of the gallery with the same single, compressed, uncropped
        // settings and no permission request first.
        PictureSelector.create(fragment)
                .openCamera(PictureMimeType.ofImage())
                .isCamera(false)
                .isSingleDirectReturn(true)
                .selectionMode(PictureConfig.SINGLE)
                .compress(true)
                .minimumCompressSize(100)
                .isGif(false)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(callback);
    }

    /**
     * 拍照
     *
     * @param isCrop   是否裁剪
     * @param callback 回调
     */
    public static void tackPhoto(Activity activity, boolean isCrop, int maxSelectCount, OnResultCallbackListener<LocalMedia> callback) {
        // Camera and storage permissions are requested together, and one dialog explains both.
        XXPermissions.with(activity)
                .permission(Permission.CAMERA, FileUtils.getWriteStoragePermissionStr())
                .interceptor(new PermissionInterceptor("提示", "手机拍照功能需要获取'手机摄像头访问'、'外部存储空间访问'权限"))
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // Capture starts only when every requested permission was granted; with
                        // camera allowed but storage refused, onGranted gets all false and nothing
                        // opens.
                        if (all) {
                            // Same settings as the Activity gallery picker, but set through the
                            // isEnableCrop, isCompress and imageEngine builder calls.
                            PictureSelector.create(activity)
                                    .openCamera(PictureMimeType.ofImage())
                                    .isCamera(false)
                                    .maxSelectNum(maxSelectCount)
                                    .isEnableCrop(isCrop)
                                    .setCircleDimmedColor(ContextCompat.getColor(activity, R.color.ucrop_color_default_dimmed))
                                    .withAspectRatio(1, 1)
                                    .showCropFrame(isCrop)
                                    .showCropGrid(isCrop)
                                    .scaleEnabled(isCrop)
                                    .freeStyleCropEnabled(isCrop)
                                    .rotateEnabled(true)
                                    .isSingleDirectReturn(maxSelectCount == 1)
                                    .selectionMode(maxSelectCount == 1 ? PictureConfig.SINGLE : PictureConfig.MULTIPLE)
                                    .isCompress(true)
                                    .minimumCompressSize(100)
                                    .isGif(false)
                                    .imageEngine(GlideEngine.createGlideEngine())
                                    .forResult(callback);
                        }
                    }
                });
    }

    /**
     * 拍照
     *
     * @param isCrop   是否裁剪
     * @param callback 回调
     */
    public static void tackPhoto(Activity activity, boolean isCrop, OnResultCallbackListener<LocalMedia> callback) {
        // Fixes maxSelectCount at 1, giving a single capture with direct return.
        tackPhoto(activity, isCrop, 1, callback);
    }

    /**
     * 拍照
     *
     * @param callback 回调
     */
    public static void tackPhoto(Activity activity, OnResultCallbackListener<LocalMedia> callback) {
        // Defaults to no cropping, and through the overload above to a single capture.
        tackPhoto(activity, false, callback);
    }


    /**
     * 保存照片到系统相册
     *
     * @param activity 对应的activity引用
     * @param bitmap   需要保存的bitmap对象
     * @param title    标题
     */
    public static void saveImageToAlbum1(Activity activity, Bitmap bitmap, String title) {
        // Requests storage permission, then saves through one of two MediaStore paths chosen by
        // SDK level.
        XXPermissions.with(activity)
                .permission(FileUtils.getWriteStoragePermissionStr())
                .interceptor(new PermissionInterceptor("提示", "保存照片功能需要获取'手机外部存储访问'权限"))
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            // insertImage both writes the bitmap and returns the new entry's URI
                            // as a string, or null or empty when it fails.
                            String fileName = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, title, null);
                            if (!TextUtils.isEmpty(fileName)) {
                                Toast.makeText(activity, "图片保存成功!", Toast.LENGTH_SHORT).show();
                                Log.e("打印保存路径", fileName + "-");
                            } else {
                                Toast.makeText(activity, "图片保存失败!", Toast.LENGTH_SHORT).show();
                            }

                            //扫描刷新 才能直接在图库中看见
                            if (!TextUtils.isEmpty(fileName)) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                intent.setData(Uri.parse(fileName));
                                activity.sendBroadcast(intent);
                            }
                        } else {
                            // From Q on, an empty ContentValues row is inserted and the bitmap is
                            // written through its output stream as JPEG at quality 100; the
                            // success toast reflects only the return value of compress.
                            Uri insertUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                            try {
                                OutputStream os = activity.getContentResolver().openOutputStream(insertUri, "rw");
                                //执行保存
                                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)) {
                                    //显示保存成功的Toast
                                    Toast.makeText(activity, "图片保存成功!", Toast.LENGTH_SHORT).show();
                                } else {
                                    //显示保存失败的Toast
                                    Toast.makeText(activity, "图片保存失败!", Toast.LENGTH_SHORT).show();
                                }
                            } catch (FileNotFoundException e) {
                                // Only a failed open is caught; it prints the trace and shows no
                                // toast.
                                e.printStackTrace();
                            }
                            //扫描刷新 才能直接在图库中看见
                            Intent intent = new Intent();
                            // On this path the scan broadcast is sent with insertUri whether or
                            // not writing succeeded.
                            intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(insertUri);
                            activity.sendBroadcast(intent);
                        }
                    }
                });
    }
}
