/*
 * Groups storage helpers around a lazily created singleton. Its app-folder methods use an
 * application Context stored by init, so init must run before createExternalPrivateDir or
 * createInternalFileDir. Path, name and size helpers work on plain File objects. Reads and writes
 * stream bytes through readAll and closeQuietly as UTF-8 text and close streams whatever happens.
 * openFile shares a file with other apps through a FileProvider Uri. Static permission helpers
 * pick the permission name by Android version and check it the way that permission requires.
 */
package com.torsator.crm.untils;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Files and folders: the public storage root, the app's own folders, names and sizes, and the
 * storage permission to ask for.
 */
public class FileUtils {

    /**
     * The application context is kept, so holding it in a static field does not keep an Activity
     * alive.
     */
    private static Context appContext;
    private static FileUtils instance;

    private FileUtils() {
    }

    /**
     * This must run before the instance methods that use appContext; until it does, those methods
     * throw NullPointerException.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized FileUtils getInstance() {
        if (instance == null) {
            instance = new FileUtils();
        }
        return instance;
    }

    /**
     * From Android 11 on, all-files access replaces the write permission.
     */
    public static String getWriteStoragePermissionStr() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Manifest.permission.MANAGE_EXTERNAL_STORAGE;
        }
        return Manifest.permission.WRITE_EXTERNAL_STORAGE;
    }

    public static String getReadStoragePermissionStr() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Manifest.permission.MANAGE_EXTERNAL_STORAGE;
        }
        return Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    /**
     * Whether the app holds the given storage permission; all-files access is an app-op, not a
     * runtime permission, so it is asked of Environment.
     */
    public static boolean hasManageStoragePermission(Context context, String permission) {
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            // The version check comes first because isExternalStorageManager exists only from
            // Android 11, so older devices get false without calling it.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    && Environment.isExternalStorageManager(Environment.getExternalStorageDirectory());
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The root of the shared external storage.
     */
    public File getExternalStoragePublicDirectory() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * A folder under the shared storage root, made if missing.
     */
    public File createExternalPublicDir(String name) {
        File dir = new File(getExternalStoragePublicDirectory(), name);
        if (!dir.exists()) {
            // The folder object is returned whether or not mkdirs succeeded.
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The app's own folder of that name on external storage (removed with the app).
     */
    public File createExternalPrivateDir(String name) {
        // getExternalFilesDir creates the folder itself and can return null when external storage
        // is not available.
        return appContext.getExternalFilesDir(name);
    }

    /**
     * The app's own folder of that name in internal storage, made if missing.
     */
    public File createInternalFileDir(String name) {
        File dir = new File(appContext.getFilesDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The file of that name in dir, created empty if it does not exist yet; an existing file is
     * left as it is.
     */
    public File makeFile(File dir, String name) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, name);
        if (!file.exists()) {
            try {
                // A failure to create the file is only logged, so the returned File may not exist
                // on disk.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * The files in the folder (no sub-folders); with recursive, those of every sub-folder too.
     * Null when the path is not a folder.
     */
    public List<File> listFiles(String dirPath, boolean recursive) {
        File dir = new File(dirPath);
        File[] children = dir.listFiles();
        // listFiles gives null for a missing path, for a non-folder and for a folder it cannot
        // read, so all three cases return null.
        if (!dir.isDirectory() || children == null) {
            return null;
        }
        List<File> files = new ArrayList<>();
        for (File child : children) {
            if (child.isFile()) {
                files.add(child);
            } else if (recursive && child.isDirectory()) {
                // Recursion flattens sub-folders into one list; a sub-folder that gives null adds
                // nothing instead of stopping the walk.
                List<File> sub = listFiles(child.getAbsolutePath(), true);
                if (sub != null) {
                    files.addAll(sub);
                }
            }
        }
        return files;
    }

    /**
     * The last part of a path, e.g. "a/b/c.xlsx" gives "c.xlsx".
     */
    public String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int index = path.lastIndexOf('/');
        // Only '/' separates the parts. A path without one is returned whole, and a trailing slash
        // gives "".
        return index < 0 ? path : path.substring(index + 1);
    }

    /**
     * The name without its extension, e.g. "a/b/c.xlsx" gives "c".
     */
    public String getFileNameWithoutExtension(String path) {
        String name = getFileName(path);
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        // Only the last dot is cut, so "a.tar.gz" gives "a.tar" and ".nomedia" gives "".
        return dot < 0 ? name : name.substring(0, dot);
    }

    /**
     * The extension without the dot, e.g. "xlsx"; "" when the name has none.
     */
    public String getFileExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // The extension is what follows the last dot, so "a.tar.gz" gives "gz".
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * Size in bytes.
     */
    public long getFileSize(File file) {
        return file.length();
    }

    /**
     * Size in bytes of a file, or of everything in a folder.
     */
    public long getAutoFileOrFilesSize(String path) {
        return sizeOf(new File(path));
    }

    private long sizeOf(File file) {
        // A file adds its own length. Anything else is walked as a folder, and a missing path
        // lists as null and adds 0.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * Deletes one file; false when it is missing, a folder, or could not be removed.
     */
    public boolean delingleFile(String path) {
        File file = new File(path);
        // isFile is checked first, so this never deletes a folder.
        return file.isFile() && file.delete();
    }

    /**
     * Writes text to dir/name, appending or replacing; the folder is made if missing.
     */
    public void putStringToStorage(String content, File dir, String name, boolean append) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        OutputStream out = null;
        try {
            // With append true the text goes at the end of an existing file; with false the file
            // is truncated first.
            out = new FileOutputStream(new File(dir, name), append);
            // The text is always encoded as UTF-8, matching how getStringFromStorage decodes it.
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * The text of the file, or null when it is missing or unreadable.
     */
    public String getStringFromStorage(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The whole file is read into memory before decoding, so a multi-byte character is
            // never split between chunks.
            return new String(readAll(in), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Copies the asset to destDir/assetName, replacing an earlier copy.
     */
    public static void putAssetsToSDCard(Context context, String assetName, String destDir) {
        File dir = new File(destDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetName);
            // The copy takes the asset's full name, so an assetName like "a/b.txt" writes to
            // destDir/a/b.txt and fails with a logged IOException unless destDir/a exists.
            out = new FileOutputStream(new File(dir, assetName));
            out.write(readAll(in));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Opens the file in an app that views its type.
     */
    public static void openFile(Context context, File file) {
        // The extension is lowercased, so "PDF" is looked up as "pdf".
        String extension = getInstance().getFileExtension(file).toLowerCase();
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // The authority is the package name plus ".fileprovider". It must match a FileProvider
        // declared for a folder that holds the file, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType == null ? "*/*" : mimeType);
        // The read grant lets the viewer open the content Uri, and NEW_TASK allows starting from a
        // context that is not an Activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app handles the type, a short toast is shown instead of letting the
            // exception through.
            ToastUtils.showShort("没有可以打开该文件的应用");
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // Reads to the end of the stream in 8 KB chunks and returns all the bytes; closing the
        // stream is left to the caller.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] bytes = new byte[8192];
        int n;
        while ((n = in.read(bytes)) != -1) {
            buffer.write(bytes, 0, n);
        }
        return buffer.toByteArray();
    }

    /**
     * It accepts null, so finally blocks can pass streams that were never opened.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
