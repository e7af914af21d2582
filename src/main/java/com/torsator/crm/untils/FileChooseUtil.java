/*
 * Resolves a picker Uri to a readable path in stages. A file Uri gives its path directly, a
 * document Uri is mapped per provider, and any other content Uri is queried for its data column.
 * When no readable path comes out, the content is streamed into a cache copy. getDocumentPath and
 * getDataColumn only look paths up; copyToCache is the only step that writes, and it runs whenever
 * a lookup gives null or a path that cannot be read.
 */
package com.torsator.crm.untils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns the Uri a file picker returns into a file path the app can open.
 */
public class FileChooseUtil {

    /**
     * The path of the chosen file. A document with no path on disk is copied into the app's cache
     * folder under its display name and that copy's path is returned; null when nothing can be
     * read.
     */
    public static String getChooseFileResultPath(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Any scheme other than file or content, such as http, gets neither a path nor a copy.
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        String path;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            path = getDocumentPath(context, uri);
        } else {
            path = getDataColumn(context, uri, null, null);
        }
        // A path that was found but cannot be read is treated like no path, so the caller still
        // gets a copy it can open.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    private static String getDocumentPath(Context context, Uri uri) {
        String docId = DocumentsContract.getDocumentId(uri);
        String authority = uri.getAuthority();
        if ("com.android.externalstorage.documents".equals(authority)) {
            // "primary:Download/a.xlsx" lies under the shared storage root.
            String[] split = docId.split(":");
            // Only the primary volume is mapped here; a document on any other volume gives null
            // and ends up copied.
            if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
        } else if ("com.android.providers.downloads.documents".equals(authority)) {
            if (docId.startsWith("raw:")) {
                // A "raw:" id holds the path after the prefix, e.g.
                // "raw:/storage/emulated/0/Download/a.pdf" gives
                // "/storage/emulated/0/Download/a.pdf".
                return docId.substring(4);
            }
            try {
                // Any other id is parsed as a numeric downloads row id; a non-numeric id gives
                // null, and the file is then copied.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                return getDataColumn(context, contentUri, null, null);
            } catch (NumberFormatException e) {
                return null;
            }
        } else if ("com.android.providers.media.documents".equals(authority)) {
            String[] split = docId.split(":");
            Uri contentUri;
            // The part of the id before the colon picks the MediaStore table, and the part after
            // it is the row id used in the selection.
            if ("image".equals(split[0])) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(split[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(split[0])) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else {
                contentUri = MediaStore.Files.getContentUri("external");
            }
            return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            // Only the DATA column is requested. Any provider exception is caught, so it becomes a
            // null result, and the cursor is still closed in finally.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // getColumnIndex gives -1 when the provider does not return the column, which also
                // leads to null.
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        String name = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // When the provider gives no display name, the Uri's last path segment is used as the
        // name.
        if (StringTool.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        if (StringTool.isEmpty(name)) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "choose");
        dir.mkdirs();
        // getName keeps only the part after the last slash, so a name like "x/y.pdf" is written as
        // choose/y.pdf.
        File target = new File(dir, new File(name).getName());
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // The input stream is opened before the target file, so a null stream returns without
            // creating an empty file.
            if (in == null) {
                return null;
            }
            // An earlier copy with the same name is overwritten, not kept alongside.
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The copy's path is returned only after the whole stream has been written; an
            // IOException partway through gives null.
            return target.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
