package s.com.instantdownloder.Utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class allinone {

    /**
     * The clipboard's text, or "" when it holds none.
     */
    public static String pasteText(Context context) {
        // Only the first item is read; coerceToText also gives text for a URI or intent item, not
        // only for plain text.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        return clip.getItemAt(0).coerceToText(context).toString();
    }

    /**
     * Group 1 of the first match, or "" when nothing matches.
     */
    public static String getRegexBack(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        // The regex needs at least one group, or group(1) throws. A group that took no part in the
        // match gives null, not an empty string.
        return matcher.find() ? matcher.group(1) : "";
    }

    /**
     * Group 1 of every match, in order.
     */
    public static ArrayList<String> getRegexBackArray(String text, String regex) {
        ArrayList<String> list = new ArrayList<String>();
        Matcher matcher = Pattern.compile(regex).matcher(text);
        // Each search starts after the last match, so matches never overlap.
        while (matcher.find()) {
            list.add(matcher.group(1));
        }
        return list;
    }

    /**
     * Turns the XML character entities of an HTML attribute value back into characters. &amp; goes
     * last, so "&amp;lt;" becomes "&lt;" and not "<".
     */
    public static String xmlCharacterConverter(String text) {
        return text.replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<")
                .replace("&gt;", ">").replace("&amp;", "&");
    }
}
