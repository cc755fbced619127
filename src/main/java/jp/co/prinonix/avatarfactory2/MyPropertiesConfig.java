package jp.co.prinonix.avatarfactory2;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Maps each saved avatar image's path to its layers (a list of MyImageInfo). Stored as a
 * java.util.Properties XML file whose values are Base64 of the serialized list.
 */
public class MyPropertiesConfig {

    private static final String TAG = "MyPropertiesConfig";
    private static final Object LOCK = new Object();

    private final File file;

    private MyPropertiesConfig(String path) {
        file = new File(path);
    }

    public static MyPropertiesConfig getInstance(String path) {
        return new MyPropertiesConfig(path);
    }

    /** The layers saved under key, or null when there is no (readable) entry. */
    @SuppressWarnings("unchecked")
    public ArrayList<MyImageInfo> read(String key) {
        synchronized (LOCK) {
            String value = key == null ? null : load().getProperty(key);
            if (value == null) {
                return null;
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)))) {
                return (ArrayList<MyImageInfo>) in.readObject();
            } catch (IOException | ClassNotFoundException | ClassCastException | IllegalArgumentException e) {
                Log.e(TAG, "unreadable entry " + key, e);
                return null;
            }
        }
    }

    /** Saves the layers under key, replacing any earlier entry. Returns false if it could not be written. */
    public boolean write(String key, ArrayList<MyImageInfo> list) {
        synchronized (LOCK) {
            Properties properties = load();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(list);
            } catch (IOException e) {
                Log.e(TAG, "cannot serialize " + key, e);
                return false;
            }
            properties.setProperty(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
            return store(properties);
        }
    }

    /** Removes the entry for key. Returns false if the file could not be written. */
    public boolean remove(String key) {
        synchronized (LOCK) {
            Properties properties = load();
            if (key == null || properties.remove(key) == null) {
                return true;
            }
            return store(properties);
        }
    }

    private Properties load() {
        Properties properties = new Properties();
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.loadFromXML(in);
            } catch (IOException e) {
                Log.e(TAG, "cannot read " + file, e);
            }
        }
        return properties;
    }

    private boolean store(Properties properties) {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            properties.storeToXML(out, null, "UTF-8");
            return true;
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + file, e);
            return false;
        }
    }
}
