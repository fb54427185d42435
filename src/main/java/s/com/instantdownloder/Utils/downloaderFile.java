package s.com.instantdownloder.Utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import java.io.File;

public class downloaderFile {

    /**
     * Enqueues the download of url into the file path, its folder made when missing, shown in a
     * notification only when notification is true. Returns the download id.
     */
    public static long notificationDownloader(Context context, String url, String path, boolean notification) {
        File file = new File(path);
        // A bare file name has no parent folder, and getParentFile() then gives null, so path must
        // name its folder.
        file.getParentFile().mkdirs();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationUri(Uri.fromFile(file));
        request.setNotificationVisibility(notification
                ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                : DownloadManager.Request.VISIBILITY_HIDDEN);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        return manager.enqueue(request);
    }
}
