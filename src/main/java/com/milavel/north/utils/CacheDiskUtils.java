package com.milavel.north.utils;

import com.milavel.north.base.BaseApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLEncoder;

/**
 * Key/value cache on disk (one file per key under the app's cache dir) of Strings and
 * Serializables, each with an optional lifetime in seconds; an expired entry reads as null.
 */
public class CacheDiskUtils {

    private static CacheDiskUtils instance;
    private final File dir;

    private CacheDiskUtils(File dir) {
        this.dir = dir;
    }

    /**
     * Built once under the class lock; the directory is fixed at first use.
     */
    public static synchronized CacheDiskUtils getInstance() {
        if (instance == null) {
            instance = new CacheDiskUtils(new File(BaseApplication.getContext().getCacheDir(), "cacheUtils"));
        }
        return instance;
    }

    /** Stores value with no lifetime; a null value removes the key. */
    public void put(String key, Serializable value) {
        write(key, value, 0);
    }

    /** Stores value for the given number of seconds. */
    public void put(String key, String value, int seconds) {
        write(key, value, seconds);
    }

    /** The value as text: a String as stored, another value by its String.valueOf. */
    public String getString(String key) {
        Object value = read(key);
        // A non-String value comes back as its toString text.
        return value == null || value instanceof String ? (String) value : String.valueOf(value);
    }

    public Object getSerializable(String key) {
        return read(key);
    }

    public synchronized void remove(String key) {
        file(key).delete();
    }

    public synchronized void clear() {
        // listFiles gives null while the directory does not exist yet.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private File file(String key) {
        try {
            // URL-encoding makes each key one file name, e.g. a "/" in a key becomes %2F, not a
            // subdirectory.
            return new File(dir, URLEncoder.encode(key, "UTF-8"));
        } catch (Exception e) {
            // UTF-8 is always supported, so this is not expected to happen.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * All reads, writes and deletes lock the one instance, so they never interleave within the
     * process.
     */
    private synchronized void write(String key, Object value, int seconds) {
        File f = file(key);
        if (value == null) {
            f.delete();
            return;
        }
        dir.mkdirs();
        // 0 means no lifetime; e.g. 60 seconds gives now + 60000 ms. The 1000L keeps the product
        // in long.
        long expires = seconds > 0 ? System.currentTimeMillis() + seconds * 1000L : 0;
        try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(f)))) {
            // File layout: the expiry long, then the object; read must follow the same order.
            out.writeLong(expires);
            out.writeObject(value);
        } catch (Exception e) {
            LogUtils.e("CacheDiskUtils put " + key + ": " + e);
            // A half-written file is removed so it never reads back.
            f.delete();
        }
    }

    private synchronized Object read(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(f)))) {
            long expires = in.readLong();
            // An expired entry falls through to the delete below.
            if (expires == 0 || System.currentTimeMillis() < expires) {
                return in.readObject();
            }
        } catch (Exception e) {
            LogUtils.e("CacheDiskUtils get " + key + ": " + e);
        }
        // Expired and unreadable files are both deleted, so the next read is a plain miss.
        f.delete();
        return null;
    }
}
