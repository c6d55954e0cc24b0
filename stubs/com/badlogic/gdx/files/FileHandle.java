// Stands in for the absent engine: a file handle, internal (APK assets, read-only) or local (the app's files folder).
package com.badlogic.gdx.files;

import android.content.Context;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class FileHandle {
    private final Context context;
    private final String path;
    private final boolean internal;

    public FileHandle(Context context, String path, boolean internal) {
        this.context = context;
        this.path = path.replace('\\', '/');
        this.internal = internal;
    }

    public String path() {
        return path;
    }

    private File file() {
        return new File(context.getFilesDir(), path);
    }

    public InputStream read() {
        try {
            if (internal) return context.getAssets().open(path);
            return new FileInputStream(file());
        } catch (IOException e) {
            // Wraps the failure in a plain RuntimeException, where libGDX throws
            // GdxRuntimeException, so a handler that catches only that type misses this one.
            throw new RuntimeException("Error reading file: " + path, e);
        }
    }

    /** A path in the file system with this file's bytes (internal files are copied to the cache folder). */
    public String localPath() {
        if (!internal) return file().getAbsolutePath();
        File copy = new File(context.getCacheDir(), path);
        copy.getParentFile().mkdirs();
        try (InputStream in = read(); FileOutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        } catch (IOException e) {
            throw new RuntimeException("Error reading file: " + path, e);
        }
        return copy.getAbsolutePath();
    }

    public String readString() {
        try (InputStream in = read()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException("Error reading file: " + path, e);
        }
    }

    public void writeString(String text, boolean append) {
        // libGDX throws GdxRuntimeException for this case; this stub throws a plain
        // RuntimeException.
        if (internal) throw new RuntimeException("Cannot write to an internal file: " + path);
        File f = file();
        f.getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(f, append), StandardCharsets.UTF_8)) {
            writer.write(text);
        } catch (IOException e) {
            throw new RuntimeException("Error writing file: " + path, e);
        }
    }

    public boolean delete() {
        // A plain RuntimeException here too, where libGDX throws GdxRuntimeException for an
        // internal file.
        if (internal) throw new RuntimeException("Cannot delete an internal file: " + path);
        return file().delete();
    }

    public boolean exists() {
        if (!internal) return file().exists();
        if (isDirectory()) return true;
        try {
            context.getAssets().open(path).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean isDirectory() {
        if (!internal) return file().isDirectory();
        return names().length > 0;
    }

    private String[] names() {
        if (!internal) {
            String[] names = file().list();
            return names == null ? new String[0] : names;
        }
        try {
            String[] names = context.getAssets().list(path);
            return names == null ? new String[0] : names;
        } catch (IOException e) {
            return new String[0];
        }
    }

    public FileHandle[] list() {
        String[] names = names();
        FileHandle[] handles = new FileHandle[names.length];
        for (int i = 0; i < names.length; i++) {
            handles[i] = new FileHandle(context, path.isEmpty() ? names[i] : path + "/" + names[i], internal);
        }
        return handles;
    }

    public String nameWithoutExtension() {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot == -1 ? name : name.substring(0, dot);
    }

    public long lastModified() {
        if (internal) return 0;
        return file().lastModified();
    }
}
