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
 * or, equivalently:
 *
 *     ProviderInfo info = new ProviderInfo();
 *     info.authority = "media";
 *     Robolectric.buildContentProvider(MediaStoreProvider.class).create(info);
 *
 * What it serves (volume "external" or "external_primary"):
 *   content://media/external/video/media[/<id>]   MediaStore.Video.Media.EXTERNAL_CONTENT_URI
 *   content://media/external/audio/media[/<id>]   MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
 *   content://media/external/file[/<id>]          MediaStore.Files.getContentUri("external")
 *
 * Rows are the media files found by walking Environment.getExternalStorageDirectory() at the time
 * of each call, leaving out the top-level "Android" folder and anything hidden (name starting with
 * "."). Video: mp4 3gp mkv webm avi mov m4v. Audio: mp3 m4a aac wav ogg flac amr opus. The files
 * collection holds both.
 *
 * Ids: one process-wide map from absolute path to id. Every call scans all media files (whatever
 * the collection asked for), sorts them by path and gives each path it has not seen before the
 * next id, starting at 1. So a file has the same id in the video/audio and files collections, and
 * keeps it for the life of the process (also after it has been deleted).
 *
 * Durations come from Debian's ffprobe
 * (ffprobe -v error -show_entries format=duration -of default=nw=1:nk=1 <file>), in ms, null when
 * ffprobe reports none (broken file, or no ffprobe). They are cached per (path, lastModified, size)
 * and only computed when a query needs the duration column. The ffprobe binary can be overridden
 * with the system property "mediastore.ffprobe".
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaStoreProvider extends ContentProvider {

    public static final String AUTHORITY = "media";

    // Column names, spelled as in MediaStore.MediaColumns / MediaStore.Files.FileColumns.
    public static final String COL_ID = "_id";
    public static final String COL_DATA = "_data";
    public static final String COL_DISPLAY_NAME = "_display_name";
    public static final String COL_TITLE = "title";
    public static final String COL_DURATION = "duration";
    public static final String COL_SIZE = "_size";
    public static final String COL_MIME_TYPE = "mime_type";
    public static final String COL_MEDIA_TYPE = "media_type";
    public static final String COL_DATE_ADDED = "date_added";
    public static final String COL_DATE_MODIFIED = "date_modified";

    /** Columns returned for a null projection. */
    public static final String[] ALL_COLUMNS = {
            COL_ID, COL_DATA, COL_DISPLAY_NAME, COL_TITLE, COL_DURATION, COL_SIZE,
            COL_MIME_TYPE, COL_MEDIA_TYPE, COL_DATE_ADDED, COL_DATE_MODIFIED
    };

    // MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO / MEDIA_TYPE_VIDEO
    private static final int MEDIA_TYPE_AUDIO = 2;
    private static final int MEDIA_TYPE_VIDEO = 3;

    /** Which collection a uri addresses. */
    private enum Collection { VIDEO, AUDIO, FILES }

    private static final Map<String, String> VIDEO_MIME = new HashMap<>();
    private static final Map<String, String> AUDIO_MIME = new HashMap<>();

    static {
        VIDEO_MIME.put("mp4", "video/mp4");
        VIDEO_MIME.put("3gp", "video/3gpp");
        VIDEO_MIME.put("mkv", "video/x-matroska");
        VIDEO_MIME.put("webm", "video/webm");
        VIDEO_MIME.put("avi", "video/avi");
        VIDEO_MIME.put("mov", "video/quicktime");
        VIDEO_MIME.put("m4v", "video/x-m4v");
        AUDIO_MIME.put("mp3", "audio/mpeg");
        AUDIO_MIME.put("m4a", "audio/mp4");
        AUDIO_MIME.put("aac", "audio/aac");
        AUDIO_MIME.put("wav", "audio/x-wav");
        AUDIO_MIME.put("ogg", "audio/ogg");
        AUDIO_MIME.put("flac", "audio/flac");
        AUDIO_MIME.put("amr", "audio/amr");
        AUDIO_MIME.put("opus", "audio/opus");
    }

    /** Absolute path -> id, shared by every instance for the life of the process. */
    private static final Map<String, Long> IDS = new HashMap<>();
    private static long nextId = 1;

    /** "path\0lastModified\0length" -> duration in ms, or -1 for "no duration". */
    private static final Map<String, Long> DURATIONS = new ConcurrentHashMap<>();

    private static final long FFPROBE_TIMEOUT_SECONDS = 60;

    // ---------------------------------------------------------------------------------------------
    // ContentProvider

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Target target = parse(uri);
        if (target == null) {
            return null;
        }
        String[] columns = (projection == null || projection.length == 0) ? ALL_COLUMNS : projection;
        List<Clause> clauses = parseSelection(selection, selectionArgs);
        List<SortTerm> sort = parseSortOrder(sortOrder);

        List<Row> rows = select(target, clauses);
        if (!sort.isEmpty()) {
            rows.sort(comparatorFor(sort));
        } // else: already in path order

        MatrixCursor cursor = new MatrixCursor(columns, rows.size());
        for (Row row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        try {
            if (getContext() != null) {
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
            }
        } catch (RuntimeException ignored) {
            // notification is a nicety only
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target target = parse(uri);
        if (target == null) {
            return 0;
        }
        List<Row> rows = select(target, parseSelection(selection, selectionArgs));
        int deleted = 0;
        for (Row row : rows) {
            if (row.file.delete()) {
                deleted++;
            }
        }
        if (deleted > 0) {
            try {
                if (getContext() != null) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
            } catch (RuntimeException ignored) {
                // notification is a nicety only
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
        Target target = parse(uri);
        if (target == null) {
            return null;
        }
        if (target.id == null) {
            switch (target.collection) {
                case VIDEO: return "vnd.android.cursor.dir/video";
                case AUDIO: return "vnd.android.cursor.dir/audio";
                default: return "vnd.android.cursor.dir/file";
            }
        }
        List<Row> rows = select(target, Collections.<Clause>emptyList());
        return rows.isEmpty() ? null : rows.get(0).mimeType;
    }

    // ---------------------------------------------------------------------------------------------
    // Uri parsing

    private static final class Target {
        final Collection collection;
        final Long id; // null for the whole collection

        Target(Collection collection, Long id) {
            this.collection = collection;
            this.id = id;
        }
    }

    /** Returns null for a uri this stand-in does not serve. */
    private static Target parse(Uri uri) {
        if (uri == null || !AUTHORITY.equals(uri.getAuthority())) {
            return null;
        }
        List<String> seg = uri.getPathSegments();
        if (seg == null || seg.size() < 2) {
            return null;
        }
        String volume = seg.get(0);
        if (!"external".equals(volume) && !"external_primary".equals(volume)) {
            return null;
        }
        Collection collection;
        int idIndex;
        if ("file".equals(seg.get(1))) {
            collection = Collection.FILES;
            idIndex = 2;
        } else if (seg.size() >= 3 && "media".equals(seg.get(2))
                && ("video".equals(seg.get(1)) || "audio".equals(seg.get(1)))) {
            collection = "video".equals(seg.get(1)) ? Collection.VIDEO : Collection.AUDIO;
            idIndex = 3;
        } else {
            return null;
        }
        if (seg.size() == idIndex) {
            return new Target(collection, null);
        }
        if (seg.size() == idIndex + 1) {
            try {
                return new Target(collection, Long.parseLong(seg.get(idIndex)));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------------
    // Rows

    private static final class Row {
        final long id;
        final File file;
        final String path;
        final String name;
        final String extension;
        final boolean video;
        final String mimeType;
        private boolean durationKnown;
        private Long duration;

        Row(long id, File file) {
            this.id = id;
            this.file = file;
            this.path = file.getAbsolutePath();
            this.name = file.getName();
            this.extension = extensionOf(name);
            this.video = VIDEO_MIME.containsKey(extension);
            this.mimeType = video ? VIDEO_MIME.get(extension) : AUDIO_MIME.get(extension);
        }

        /** Column value for a cursor, or null for an unknown column. Duration is read lazily. */
        Object get(String column) {
            if (column == null) {
                return null;
            }
            switch (column.toLowerCase(Locale.ROOT)) {
                case COL_ID: return id;
                case COL_DATA: return path;
                case COL_DISPLAY_NAME: return name;
                case COL_TITLE: {
                    int dot = name.lastIndexOf('.');
                    return dot > 0 ? name.substring(0, dot) : name;
                }
                case COL_DURATION:
                    if (!durationKnown) {
                        duration = durationOf(file);
                        durationKnown = true;
                    }
                    return duration;
                case COL_SIZE: return file.length();
                case COL_MIME_TYPE: return mimeType;
                case COL_MEDIA_TYPE: return (long) (video ? MEDIA_TYPE_VIDEO : MEDIA_TYPE_AUDIO);
                case COL_DATE_ADDED:
                case COL_DATE_MODIFIED: return file.lastModified() / 1000L;
                default: return null;
            }
        }
    }

    /** Rows of the target (collection, optional id) that satisfy every clause, in path order. */
    private static List<Row> select(Target target, List<Clause> clauses) {
        List<Row> out = new ArrayList<>();
        for (Row row : scan()) {
            if (target.collection == Collection.VIDEO && !row.video) continue;
            if (target.collection == Collection.AUDIO && row.video) continue;
            if (target.id != null && row.id != target.id) continue;
            boolean ok = true;
            for (Clause clause : clauses) {
                if (!clause.matches(row)) {
                    ok = false;
                    break;
                }
            }
            if (ok) out.add(row);
        }
        return out;
    }

    /**
     * Every media file under external storage, sorted by absolute path, with ids assigned to
     * paths seen for the first time (in that sorted order).
     */
    private static List<Row> scan() {
        List<File> files = new ArrayList<>();
        File root = Environment.getExternalStorageDirectory();
        if (root != null && root.isDirectory()) {
            walk(root, true, files);
        }
        files.sort(Comparator.comparing(File::getAbsolutePath));
        List<Row> rows = new ArrayList<>(files.size());
        synchronized (IDS) {
            for (File f : files) {
                String path = f.getAbsolutePath();
                Long id = IDS.get(path);
                if (id == null) {
                    id = nextId++;
                    IDS.put(path, id);
                }
                rows.add(new Row(id, f));
            }
        }
        return rows;
    }

    private static void walk(File dir, boolean top, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children, Comparator.comparing(File::getName));
        for (File child : children) {
            String name = child.getName();
            if (name.startsWith(".")) continue;
            if (top && name.equals("Android")) continue;
            if (child.isDirectory()) {
                // Do not follow directory symlinks, so a link loop cannot trap the walk.
                if (!Files.isSymbolicLink(child.toPath())) {
                    walk(child, false, out);
                }
            } else if (child.isFile()) {
                String ext = extensionOf(name);
                if (VIDEO_MIME.containsKey(ext) || AUDIO_MIME.containsKey(ext)) {
                    out.add(child);
                }
            }
        }
    }

    private static String extensionOf(String name) {
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }

    // ---------------------------------------------------------------------------------------------
    // Duration via ffprobe

    private static Long durationOf(File file) {
        String key = file.getAbsolutePath() + '\0' + file.lastModified() + '\0' + file.length();
        Long cached = DURATIONS.get(key);
        if (cached != null) {
            return cached < 0 ? null : cached;
        }
        Long ms = probeDuration(file);
        DURATIONS.put(key, ms == null ? -1L : ms);
        return ms;
    }

    private static Long probeDuration(File file) {
        String ffprobe = System.getProperty("mediastore.ffprobe", "ffprobe");
        ProcessBuilder pb = new ProcessBuilder(ffprobe, "-v", "error",
                "-show_entries", "format=duration", "-of", "default=nw=1:nk=1",
                file.getAbsolutePath());
        pb.redirectErrorStream(false);
        pb.redirectError(ProcessBuilder.Redirect.DISCARD);
        pb.redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")));
        Process process = null;
        try {
            process = pb.start();
            String out;
            try (InputStream in = process.getInputStream()) {
                out = new String(readAll(in), StandardCharsets.UTF_8);
            }
            if (!process.waitFor(FFPROBE_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                return null;
            }
            for (String line : out.split("\\R")) {
                line = line.trim();
                if (line.isEmpty()) continue;
                try {
                    double seconds = Double.parseDouble(line);
                    if (Double.isNaN(seconds) || Double.isInfinite(seconds) || seconds < 0) {
                        return null;
                    }
                    return Math.round(seconds * 1000.0);
                } catch (NumberFormatException e) {
                    return null; // "N/A"
                }
            }
            return null;
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } finally {
            if (process != null && process.isAlive()) {
                process.destroyForcibly();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buf.write(chunk, 0, n);
        }
        return buf.toByteArray();
    }

    // ---------------------------------------------------------------------------------------------
    // Selection: "col=?" terms joined by AND (also !=, <>, LIKE, and literal 'text' or numbers).
    // Terms it cannot read are ignored (their ? arguments are skipped); a selection containing OR
    // is ignored as a whole.

    private static final Pattern TERM = Pattern.compile(
            "^\\s*\\(*\\s*([A-Za-z_][A-Za-z0-9_]*)\\s*(==|=|!=|<>|(?i:LIKE))\\s*(\\?|'(?:[^']|'')*'|-?\\d+)\\s*\\)*\\s*$");
    private static final Pattern AND = Pattern.compile("\\s+(?i:AND)\\s+");
    private static final Pattern OR = Pattern.compile("\\s(?i:OR)\\s");

    private static final class Clause {
        final String column;
        final String op;
        final String value;

        Clause(String column, String op, String value) {
            this.column = column;
            this.op = op;
            this.value = value;
        }

        boolean matches(Row row) {
            Object v = row.get(column);
            if (v == null || value == null) {
                return false;
            }
            String s = String.valueOf(v);
            switch (op) {
                case "=":
                case "==": return s.equals(value);
                case "!=":
                case "<>": return !s.equals(value);
                default: return like(s, value);
            }
        }
    }

    private static List<Clause> parseSelection(String selection, String[] args) {
        List<Clause> clauses = new ArrayList<>();
        if (selection == null || selection.trim().isEmpty() || OR.matcher(selection).find()) {
            return clauses;
        }
        int argIndex = 0;
        for (String term : AND.split(selection.trim())) {
            Matcher m = TERM.matcher(term);
            if (!m.matches()) {
                argIndex += count(term, '?');
                continue;
            }
            String raw = m.group(3);
            String value;
            if (raw.equals("?")) {
                value = (args != null && argIndex < args.length) ? args[argIndex] : null;
                argIndex++;
            } else if (raw.startsWith("'")) {
                value = raw.substring(1, raw.length() - 1).replace("''", "'");
            } else {
                value = raw;
            }
            clauses.add(new Clause(m.group(1), m.group(2).toUpperCase(Locale.ROOT), value));
        }
        return clauses;
    }

    private static int count(String s, char c) {
        int n = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == c) n++;
        }
        return n;
    }

    /** SQL LIKE: % any run, _ one character, ASCII case-insensitive. */
    private static boolean like(String s, String pattern) {
        StringBuilder re = new StringBuilder("(?is)");
        StringBuilder lit = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            if (c == '%' || c == '_') {
                if (lit.length() > 0) {
                    re.append(Pattern.quote(lit.toString()));
                    lit.setLength(0);
                }
                re.append(c == '%' ? ".*" : ".");
            } else {
                lit.append(c);
            }
        }
        if (lit.length() > 0) {
            re.append(Pattern.quote(lit.toString()));
        }
        return Pattern.matches(re.toString(), s);
    }

    // ---------------------------------------------------------------------------------------------
    // Sort order: comma-separated "col [COLLATE NOCASE] [ASC|DESC]". Unknown columns are ignored.
    // Ties (and a null sort order) fall back to path order. NULLs sort first, as in SQLite.

    private static final Set<String> KNOWN = new HashSet<>(Arrays.asList(ALL_COLUMNS));

    private static final class SortTerm {
        final String column;
        final boolean desc;
        final boolean nocase;

        SortTerm(String column, boolean desc, boolean nocase) {
            this.column = column;
            this.desc = desc;
            this.nocase = nocase;
        }
    }

    private static List<SortTerm> parseSortOrder(String sortOrder) {
        List<SortTerm> terms = new ArrayList<>();
        if (sortOrder == null) {
            return terms;
        }
        for (String part : sortOrder.split(",")) {
            String[] tokens = part.trim().split("\\s+");
            if (tokens.length == 0 || tokens[0].isEmpty()) continue;
            String column = tokens[0].toLowerCase(Locale.ROOT);
            if (!KNOWN.contains(column)) continue;
            boolean desc = false;
            boolean nocase = false;
            for (int i = 1; i < tokens.length; i++) {
                String t = tokens[i].toUpperCase(Locale.ROOT);
                if (t.equals("DESC")) desc = true;
                else if (t.equals("ASC")) desc = false;
                else if (t.equals("NOCASE")) nocase = true;
            }
            terms.add(new SortTerm(column, desc, nocase));
        }
        return terms;
    }

    private static Comparator<Row> comparatorFor(List<SortTerm> terms) {
        return (a, b) -> {
            for (SortTerm t : terms) {
                int c = compareValues(a.get(t.column), b.get(t.column), t.nocase);
                if (c != 0) {
                    return t.desc ? -c : c;
                }
            }
            return a.path.compareTo(b.path);
        };
    }

    private static int compareValues(Object x, Object y, boolean nocase) {
        if (x == null || y == null) {
            return x == null ? (y == null ? 0 : -1) : 1;
        }
        if (x instanceof Long && y instanceof Long) {
            return Long.compare((Long) x, (Long) y);
        }
        if (x instanceof Long) return -1; // numbers before text, as in SQLite
        if (y instanceof Long) return 1;
        String s = x.toString();
        String t = y.toString();
        return nocase ? s.compareToIgnoreCase(t) : s.compareTo(t);
    }
}
