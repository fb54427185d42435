package s.com.instantdownloder.Utils;

import android.webkit.MimeTypeMap;

public class webtools {

    /**
     * The text trimmed, with https:// put in front when it holds no http(s) link, so that
     * www.example.com/p/X becomes a link. Empty text stays empty.
     */
    public static String builderURL(String text) {
        text = text.trim();
        if (text.isEmpty() || !allinone.getRegexBack(text, "(https?://)").isEmpty()) {
            return text;
        }
        return "https://" + text;
    }

    /**
     * The file extension of the link's path with its dot (".jpg" for .../a.jpg?x=1), or "".
     */
    public static String getExtensionFromUrl(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        return extension.isEmpty() ? "" : "." + extension;
    }
}
