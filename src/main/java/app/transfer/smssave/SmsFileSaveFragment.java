/*
 * Shows the name of a saved SMS file passed in the "file.path" argument and wires click handlers
 * to open and share the file. onCreate must run first, because onViewCreated reads filePath.
 */
package app.transfer.smssave;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.click.ActionClickListener;
import app.click.ClickDispatcher;

import com.quavetia.app.wykc.R;

import views.ViewFinder;

import java.io.File;

public class SmsFileSaveFragment extends Fragment {
    public static final int DEFAULT_VALUE;
    public String filePath;

    static {
        DEFAULT_VALUE = 0;
    }

    public SmsFileSaveFragment() {
        super(R.layout.frag_sms_file_save);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        var arguments = requireArguments();
        // Stays null if the key is missing. new File(null) below would then throw a
        // NullPointerException.
        filePath = arguments.getString("file.path");
    }

    // Looks up the required views; throws if one of them is missing from the layout.
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // id tracks each lookup, so the exception at the end names the first missing view.
        int id = R.id.open_save_file;
        TextView openSaveFile = (TextView) ViewFinder.find(view, R.id.open_save_file);
        if (openSaveFile != null) {
            id = R.id.save_file_name;
            TextView saveFileName = (TextView) ViewFinder.find(view, R.id.save_file_name);
            if (saveFileName != null) {
                id = R.id.save_tip;
                // save_tip is only checked for presence and is not used afterwards.
                if ((TextView) ViewFinder.find(view, R.id.save_tip) != null) {
                    id = R.id.share_file_to_wechat;
                    TextView shareFileToWechat = (TextView) ViewFinder.find(view, R.id.share_file_to_wechat);
                    if (shareFileToWechat != null) {
                        var root = (FrameLayout) view;
                        // Only the last path component is shown; for example, "/a/b/sms.txt"
                        // displays as "sms.txt".
                        saveFileName.setText(new File(filePath).getName());
                        openSaveFile.setOnClickListener(new ClickDispatcher(this, 15));
                        shareFileToWechat.setOnClickListener(new ActionClickListener(this, 15));
                        return;
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}
