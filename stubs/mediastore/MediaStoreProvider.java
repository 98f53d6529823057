// Stand-in for the phone's media store (the system's MediaStore provider, which a Robolectric process
// doesn't have): answers queries on MediaStore.Images.Media.EXTERNAL_CONTENT_URI from the image
// files under external storage, subfolders included. Starts and tests register it for authority
// "media" with Robolectric.setupContentProvider(MediaStoreProvider.class, "media"), as the phone's
// system would. Selections are not evaluated (every image is a row); the sort order is.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;

public class MediaStoreProvider extends ContentProvider {

    /** The columns of a row, in this order. */
    private static final List<String> COLUMNS = Arrays.asList(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.ORIENTATION,
            MediaStore.Images.Media.LATITUDE,
            MediaStore.Images.Media.LONGITUDE,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.DATE_TAKEN);
    private static final int DATA = 1;

    private static final List<String> EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "webp", "gif", "bmp");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        if (!MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(uri)) {
            return null;
        }
        String[] columns = projection != null ? projection : COLUMNS.toArray(new String[0]);
        int[] indexes = new int[columns.length];
        for (int i = 0; i < columns.length; i++) {
            indexes[i] = columnIndex(columns[i]);
        }
        List<Object[]> rows = new ArrayList<>();
        // The tree is walked again on every query, so a file shows up as soon as it exists. The
        // real media store answers from its database, which holds only files the system has
        // scanned.
        addImages(Environment.getExternalStorageDirectory(), rows);
        Collections.sort(rows, sortOrder(sortOrder));

        MatrixCursor cursor = new MatrixCursor(columns, rows.size());
        for (Object[] row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row[indexes[i]];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    private static int columnIndex(String column) {
        int index = COLUMNS.indexOf(column.trim());
        if (index < 0) {
            throw new IllegalArgumentException("no such column: " + column);
        }
        return index;
    }

    private static void addImages(File dir, List<Object[]> rows) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                addImages(file, rows);
            } else if (isImage(file.getName())) {
                rows.add(row(file));
            }
        }
    }

    private static boolean isImage(String name) {
        int dot = name.lastIndexOf('.');
        return dot >= 0 && EXTENSIONS.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    private static Object[] row(File file) {
        String path = file.getAbsolutePath();
        long modified = file.lastModified();
        // In this stub, orientation is always 0 and latitude and longitude are always null,
        // whatever the file holds. Date added is the file's modification time in seconds, not the
        // time the system indexed the file.
        return new Object[]{
                idOf(path),
                path,
                file.getName(),
                0,
                null,
                null,
                modified / 1000,
                modified};
    }

    /** Positive and the same for a path every time. */
    private static long idOf(String path) {
        // The real provider has its database assign each id. Here the id comes from the path (its
        // CRC32 plus one, so it is never 0), so it does not change when files are added or
        // removed.
        CRC32 crc = new CRC32();
        crc.update(path.getBytes(StandardCharsets.UTF_8));
        return crc.getValue() + 1;
    }

    /**
     * Orders by "column [ASC|DESC], ..." as SQL would (nulls first when ascending); rows that tie
     * stay in path order.
     */
    private static Comparator<Object[]> sortOrder(String sortOrder) {
        Comparator<Object[]> order = null;
        if (sortOrder != null && !sortOrder.trim().isEmpty()) {
            for (String term : sortOrder.split(",")) {
                String[] words = term.trim().split("\\s+");
                final int column = columnIndex(words[0]);
                Comparator<Object[]> byColumn = new Comparator<Object[]>() {
                    @Override
                    public int compare(Object[] a, Object[] b) {
                        return compareValues(a[column], b[column]);
                    }
                };
                if (words.length == 2 && words[1].equalsIgnoreCase("DESC")) {
                    byColumn = byColumn.reversed();
                } else if (words.length != 1 && !(words.length == 2 && words[1].equalsIgnoreCase("ASC"))) {
                    throw new IllegalArgumentException("unsupported sort order: " + sortOrder);
                }
                order = order == null ? byColumn : order.thenComparing(byColumn);
            }
        }
        Comparator<Object[]> byPath = new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                return ((String) a[DATA]).compareTo((String) b[DATA]);
            }
        };
        return order == null ? byPath : order.thenComparing(byPath);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return ((Comparable) a).compareTo(b);
    }

    @Override
    public String getType(Uri uri) {
        // For this URI the real provider answers with a MIME type; this stub always gives null.
        return null;
    }

    /** Not supported: nothing is added. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /** Not supported: nothing is deleted. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /** Not supported: nothing is updated. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
