// Stand-in for the host map app: its file provider's Uri maker. A file under the context's files,
// cache, external files or external cache directory gets content://<authority>/<root>/<path>.
package plugin.android.support.v4.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

public class FileProvider {

    public static Uri a(Context context, String authority, File file) {
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read the path of " + file, e);
        }
        String[] names = {"files", "cache", "external_files", "external_cache"};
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
}
