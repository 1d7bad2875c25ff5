/*
 * Stand-in for the device's MediaStore provider (authority "media") when the app runs under
 * Robolectric. Robolectric ships no MediaStore provider, so without this class
 * getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ...) returns null.
 * On a device the system's MediaProvider answers these calls; this class is never part of the app.
 *
 * Register it once per test (or in the launcher that boots the app under Robolectric) before the
 * app touches MediaStore:
 *
 *     Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
 *
 * What it serves (volume "external" or "external_primary"):
 *   content://media/external/video/media[/<id>]   MediaStore.Video.Media.EXTERNAL_CONTENT_URI
 *   content://media/external/audio/media[/<id>]   MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
 *   content://media/external/file[/<id>]          MediaStore.Files.getContentUri("external")
 *
 * Rows are the media files under the external storage folder at the time of each call, leaving out
 * the top-level "Android" folder and hidden files and folders (name starting with "."). The files
 * collection holds both videos and audio. The external storage folder is taken as the parent of
 * the public folders (Movies, Music, ...): under Robolectric Environment.getExternalStorageDirectory()
 * is another folder than the one holding them.
 * Columns: _id, _data (absolute path), title (name without extension), duration (ms, from Debian's
 * ffprobe; null when ffprobe finds none), _size. A file keeps one id in every collection for the
 * life of the process.
 * query honours the projection, the selection "_data=?" with its argument, and a sort order of one
 * column with ASC or DESC. delete removes the files a uri with an id, or "_data=?", names.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {

    static final String[] COLUMNS = {"_id", "_data", "title", "duration", "_size"};
    static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "mkv", "webm", "avi", "mov", "m4v");
    static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "aac", "wav", "ogg", "flac", "amr", "opus");

    /** Absolute path to id, the same in every collection. */
    static final Map<String, Long> IDS = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        String[] columns = projection != null ? projection : COLUMNS;
        List<File> files = select(uri, selection, selectionArgs);
        if (sortOrder != null) {
            String[] order = sortOrder.trim().split("\\s+");
            Map<File, Object> keys = new HashMap<>();
            for (File file : files) {
                keys.put(file, value(file, order[0]));
            }
            Comparator<File> by = Comparator.comparing(f -> (Comparable) keys.get(f),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            files.sort(order.length > 1 && order[1].equalsIgnoreCase("DESC") ? by.reversed() : by);
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (File file : files) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = value(file, columns[i]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int deleted = 0;
        for (File file : select(uri, selection, selectionArgs)) {
            if (file.delete()) {
                deleted++;
            }
        }
        return deleted;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** The media files of the uri's collection, narrowed to its id and to "_data=?". */
    static List<File> select(Uri uri, String selection, String[] selectionArgs) {
        List<String> path = uri.getPathSegments();
        String collection = path.size() > 1 ? path.get(1) : "";
        if (!path.get(0).startsWith("external") || !Arrays.asList("video", "audio", "file").contains(collection)) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        String id = collection.equals("file") ? (path.size() > 2 ? path.get(2) : null)
                : (path.size() > 3 ? path.get(3) : null);
        if (selection != null && !selection.replace(" ", "").equalsIgnoreCase("_data=?")) {
            throw new IllegalArgumentException("Only _data=? is served: " + selection);
        }
        List<File> files = new ArrayList<>();
        walk(root(), files);
        files.sort(Comparator.comparing(File::getAbsolutePath));
        List<File> selected = new ArrayList<>();
        for (File file : files) {
            String extension = extension(file);
            Object file_id = value(file, "_id");
            if ((collection.equals("video") && !VIDEO.contains(extension))
                    || (collection.equals("audio") && !AUDIO.contains(extension))
                    || (id != null && !id.equals(String.valueOf(file_id)))
                    || (selection != null && !file.getAbsolutePath().equals(selectionArgs[0]))) {
                continue;
            }
            selected.add(file);
        }
        return selected;
    }

    static void walk(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String name = child.getName();
            if (name.startsWith(".") || child.equals(new File(root(), "Android"))) {
                continue;
            }
            if (child.isDirectory()) {
                walk(child, out);
            } else if (VIDEO.contains(extension(child)) || AUDIO.contains(extension(child))) {
                out.add(child);
            }
        }
    }

    static File root() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getParentFile();
    }

    static String extension(File file) {
        String name = file.getName();
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase();
    }

    static Object value(File file, String column) {
        switch (column) {
            case "_id":
                synchronized (IDS) {
                    return IDS.computeIfAbsent(file.getAbsolutePath(), p -> IDS.size() + 1L);
                }
            case "_data":
                return file.getAbsolutePath();
            case "title":
                String name = file.getName();
                return name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
            case "duration":
                return duration(file);
            case "_size":
                return file.length();
            default:
                return null;
        }
    }

    /** The duration in ms that Debian's ffprobe reads, or null when it finds none. */
    static Long duration(File file) {
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                    "format=duration", "-of", "default=nw=1:nk=1", file.getAbsolutePath())
                    .redirectError(ProcessBuilder.Redirect.DISCARD)
                    .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null"))).start();
            String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            process.waitFor();
            return Math.round(Double.parseDouble(out.trim()) * 1000);
        } catch (Exception e) {
            return null;
        }
    }
}
