/*
 * Keeps a process-wide string-to-string map that persists to one file as an MD5 checksum followed
 * by an encrypted serialized body. init must run before getInstance returns anything but null; the
 * constructor loads the file and later init calls are ignored. Changes made with put live only in
 * memory until save rewrites the whole file.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.c;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionStore implements ActionCallback {
    private Context context;
    private File file;
    private String key;

    private ConcurrentHashMap entries = new ConcurrentHashMap();
    private static SessionStore instance;

    private SessionStore(Context context, File file) throws CacheException {
        this.context = context;
        // The key text comes from c.a().a(...) and its bytes serve both decrypt in load and
        // encrypt in save, so both must see the same value.
        this.key = c.a().a(-1288853949);
        // load works from its parameter, and the field is assigned only afterwards for save to
        // use.
        load(file);
        this.file = file;
    }

    public static SessionStore getInstance() {
        return instance;
    }

    public static void init(Context context, File file) throws CacheException {
        // Only the first call creates the instance, and a later call with a different file keeps
        // the old one; a CacheException from load leaves instance null.
        if (instance == null) {
            instance = new SessionStore(context, file);
        }
    }

    private synchronized void load(File file) throws CacheException {
        byte[] raw = null;
        try {
            RandomAccessFile raf = new RandomAccessFile(file, "r");
            raw = new byte[(int) raf.length()];
            raf.readFully(raw);
            raf.close();
        } catch (Exception e) {
        }
        // A missing or unreadable file, or one shorter than 16 bytes, leaves the map empty without
        // any error.
        if (raw == null || raw.length < 16) {
            return;
        }

        // file layout: 16-byte MD5 of the encrypted payload, then the payload
        byte[] checksum = new byte[16];
        byte[] encrypted = new byte[raw.length - 16];
        System.arraycopy(raw, 0, checksum, 0, 16);
        System.arraycopy(raw, 16, encrypted, 0, raw.length - 16);

        // A digest mismatch throws CacheException, the only failure load reports; decryption or
        // parse failures just stop loading.
        byte[] md5RawBytes = Md5.md5Bytes(encrypted);
        for (int i = 0; i < checksum.length; i++) {
            if (checksum[i] != md5RawBytes[i]) {
                throw new CacheException();
            }
        }

        byte[] unencrypted = null;
        try {
            unencrypted = CryptoUtils.decrypt(encrypted, key.getBytes());
        } catch (Exception e) {
            return;
        }

        ByteArrayInputStream baos = new ByteArrayInputStream(unencrypted);
        DataInputStream outputStream = new DataInputStream(baos);
        int size = 0;
        try {
            // The body is a 16-bit count, then that many key/value pairs in modified UTF-8; pairs
            // read before a truncation stay in the map.
            size = outputStream.readShort();
            for (int i = 0; i < size; i++) {
                String k = outputStream.readUTF();
                String v = outputStream.readUTF();
                entries.put(k, v);
            }
        } catch (Exception e) {
        }
    }

    /**
     * A missing or empty value returns defaultValue; otherwise the stored text is parsed, e.g.
     * "42" gives 42.
     */
    public int getInt(String key, int defaultValue) {
        if (entries.containsKey(key)) {
            String s = (String) entries.get(key);
            if (!TextUtils.isEmpty(s)) {
                defaultValue = Integer.parseInt(s);
            }

        }
        return defaultValue;
    }

    public synchronized String getString(String key) {
        return (String) entries.get(key);
    }

    public synchronized void put(String key, String text) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(text)) {
            throw new IllegalArgumentException("key or value is null ");
        }

        entries.put(key, text);
    }

    public synchronized void save() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream outputStream = new DataOutputStream(baos);
        try {
            // The count is written as a short to match readShort in load.
            outputStream.writeShort(entries.size());
            Iterator iterator = entries.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                outputStream.writeUTF((String) entry.getKey());
                outputStream.writeUTF((String) entry.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        byte[] raw = baos.toByteArray();
        byte[] encrypted = null;
        try {
            // If encryption fails the file is left untouched; otherwise the digest of the
            // encrypted bytes goes first so load can check it before decrypting.
            encrypted = CryptoUtils.encrypt(raw, key.getBytes());
        } catch (Exception e) {
            return;
        }

        byte[] md5RawBytes = Md5.md5Bytes(encrypted);
        FileOutputStream fos = null;
        try {
            // The file is overwritten in full: 16 digest bytes, then the encrypted body.
            fos = new FileOutputStream(file);
            fos.write(md5RawBytes, 0, 16);
            fos.write(encrypted);
            fos.close();
        } catch (Exception e) {
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
