// Stand-in for the host map app: its file provider. A file under the context's files, cache, external
// files or external cache directory gets content://<authority>/<root>/<path>; the provider answers a
// query for such a Uri with the file's name and size, and opens the file for reading.
package plugin.android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileProvider extends ContentProvider {

    public static Uri a(Context context, String authority, File file) {
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read the path of " + file, e);
        }
        String[] names = {"files", "cache", "external_files", "external_cache"};
        // Fixed roots; the support library's FileProvider takes its shared paths and their names
        // from the provider's XML meta-data.
        File[] roots = {context.getFilesDir(), context.getCacheDir(), context.getExternalFilesDir(null),
                context.getExternalCacheDir()};
        for (int index = 0; index < roots.length; index++) {
            if (roots[index] == null) {
                continue;
            }
            String root;
            try {
                root = roots[index].getCanonicalPath();
            } catch (IOException e) {
                continue;
            }
            if (path.startsWith(root + File.separator)) {
                return new Uri.Builder().scheme("content").authority(authority)
                        .appendPath(names[index])
                        .appendEncodedPath(Uri.encode(path.substring(root.length() + 1), "/"))
                        .build();
            }
        }
        throw new IllegalArgumentException(path + " is not in the storage this provider shares");
    }

    public static Uri getUriForFile(Context context, String authority, File file) {
        return a(context, authority, file);
    }

    /**
     * The file a Uri of {@link #a} names.
     */
    private File fileFor(Uri uri) {
        Context context = getContext();
        String root = uri.getPathSegments().get(0);
        File base = "files".equals(root) ? context.getFilesDir()
                : "cache".equals(root) ? context.getCacheDir()
                : "external_files".equals(root) ? context.getExternalFilesDir(null)
                : context.getExternalCacheDir();
        return new File(base, uri.getPath().substring(root.length() + 2));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = fileFor(uri);
        if (!file.exists()) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        cursor.addRow(new Object[]{file.getName(), file.length()});
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode is ignored and the file always opens read-only, where the support library's
        // FileProvider opens it in the mode asked for.
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Fixed here; the support library's FileProvider derives the type from the file extension
        // and falls back to this.
        return "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("The file provider only shares files");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The support library's FileProvider deletes the file here instead of throwing.
        throw new UnsupportedOperationException("The file provider only shares files");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The file provider only shares files");
    }
}
