/*
 * Stores string values as one UTF-8 file per key, with keys hashed into file names. Every instance
 * from get points at the same two folders and all share one static lock. Reads, writes and removes
 * therefore never overlap, even across instances. A failed read or write is only printed; reads
 * then return null and writes return nothing.
 */
package com.torsator.crm.untils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * String values kept one file per key. Plain entries live under the app's cache folder; entries
 * written with keep = true live under the app's files folder, which the system does not clear to
 * free space.
 */
public class ACache {

    private static final String DIR_NAME = "ACache";
    // One lock for every instance, so a read never overlaps a write of the same file.
    private static final Object LOCK = new Object();

    /**
     * Folder for plain entries, inside the app's cache directory.
     */
    private final File cacheDir;
    /**
     * Folder for kept entries, inside the app's files directory; the same key here is a separate
     * file from the plain one.
     */
    private final File keepDir;

    private ACache(File cacheDir, File keepDir) {
        this.cacheDir = cacheDir;
        this.keepDir = keepDir;
    }

    /**
     * Builds a new instance on every call; this is harmless because all state is on disk and the
     * lock is static.
     */
    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), DIR_NAME), new File(context.getFilesDir(), DIR_NAME));
    }

    public void put(String key, String value) {
        put(key, value, false);
    }

    /**
     * Stores value under key, replacing the old one; a null value removes the key.
     */
    public void put(String key, String value, boolean keep) {
        synchronized (LOCK) {
            write(fileFor(key, keep), value);
        }
    }

    private void write(File file, String value) {
        // Deleting the file is what makes a later getAsString return null for this key.
        if (value == null) {
            file.delete();
            return;
        }
        File dir = file.getParentFile();
        // The folder is created lazily on the first write, so a fresh install has no folders until
        // something is stored.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        OutputStream out = null;
        try {
            // Opening without append replaces the whole old value.
            out = new FileOutputStream(file);
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public String getAsString(String key) {
        return getAsString(key, false);
    }

    /**
     * The stored value, or null when the key has none.
     */
    public String getAsString(String key, boolean keep) {
        synchronized (LOCK) {
            return read(fileFor(key, keep));
        }
    }

    private String read(File file) {
        // A missing key has no file, so it reads as null rather than failing.
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] bytes = new byte[4096];
            int n;
            while ((n = in.read(bytes)) != -1) {
                buffer.write(bytes, 0, n);
            }
            return new String(buffer.toByteArray(), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public boolean remove(String key) {
        synchronized (LOCK) {
            // Only plain entries are removed; a kept entry must be cleared with put(key, null,
            // true).
            return fileFor(key, false).delete();
        }
    }

    // Keys may hold any characters, so the file is named by the key's MD5.
    private File fileFor(String key, boolean keep) {
        // keep picks the folder, so put and getAsString must pass the same keep value to reach the
        // same entry.
        return new File(keep ? keepDir : cacheDir, SecureUtils.md5Encode(key));
    }
}
