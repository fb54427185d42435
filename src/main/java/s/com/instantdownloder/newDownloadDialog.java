/*
 * Fills the results dialog from its fragment arguments and hangs a click handler on each link
 * button. The handlers read the shared file-name field only when clicked, so a name typed after
 * the dialog opens is the one used. The arguments must carry all three lists, since a missing key
 * gives null and the loop in addEntries would fail on it.
 */
package s.com.instantdownloder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists what MainActivity found: the caption, a file name, and one entry per link. An image entry
 * opens its preview in imageview; a video or m3u8 entry is saved straight away.
 */
public class newDownloadDialog extends DialogFragment {

    /**
     * Shared by every button's handler and set once in onCreateView.
     */
    EditText filename;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_download, container, false);
        ((TextView) view.findViewById(R.id.desc)).setText(getArguments().getString("desc"));
        filename = view.findViewById(R.id.filename);
        // Default name is the prefix plus milliseconds since the epoch, so dialogs opened at
        // different moments propose different names.
        filename.setText("InstantDownloder_" + System.currentTimeMillis());
        LinearLayout links = view.findViewById(R.id.links);
        // The call order fixes the button order under the layout's own views: all images, then
        // videos, then m3u8 links.
        addEntries(links, "Image", getArguments().getStringArrayList("imagelist"), true);
        addEntries(links, "Video", getArguments().getStringArrayList("videolist"), false);
        addEntries(links, "M3U8", getArguments().getStringArrayList("m3u8list"), false);
        return view;
    }

    private void addEntries(LinearLayout links, String kind, ArrayList<String> list, final boolean preview) {
        for (int i = 0; i < list.size(); i++) {
            final String link = list.get(i);
            Button entry = new Button(getActivity());
            // Numbering restarts at 1 for each kind, e.g. Image 1, Image 2, Video 1.
            entry.setText(kind + " " + (i + 1));
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (preview) {
                        Intent intent = new Intent(getActivity(), imageview.class);
                        intent.putExtra("src", link);
                        intent.putExtra("edimage", filename.getText().toString());
                        startActivity(intent);
                    } else {
                        imageview.saveToFolder(getActivity(), link, filename.getText().toString());
                    }
                }
            });
            links.addView(entry);
        }
    }
}
