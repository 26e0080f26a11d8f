/*
 * Keeps one Java-serialized object per string key as a file in the app's cache directory. put
 * overwrites the entry and get reads it back. Both hide failures from the caller, and the class is
 * used only through its static methods.
 */
package com.example.samplerestrung.lib.rest.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stores responses as serialized files in the context's cache dir, keyed by request.
 */
public class RequestCache {

    public enum LoadPolicy {
        /** Always ask the network, never read the cache. */
        NEVER,
        /** Answer from the stored response first (if any), then from the network. */
        NETWORK_ENABLED
    }

    private RequestCache() {
    }

    private static File file(Context context, String key) {
        // The name is the name-based UUID of the key's UTF-8 bytes, so one key always maps to one
        // file, and a key of any length or with slashes still gives a valid file name.
        return new File(context.getCacheDir(), UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)) + ".obj.cache");
    }

    public static void put(Context context, String key, Serializable value) {
        // Opening the stream replaces any earlier file for this key. A failure only prints its
        // stack trace, and the caller goes on as if it worked.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(context, key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T get(Context context, String key) {
        File f = file(context, key);
        // A missing file gives null here; any read or deserialization failure below also gives
        // null.
        if (!f.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            // The cast is unchecked, so a stored object of the wrong type only fails where the
            // caller uses the result.
            return (T) in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
