/*
 * Binds an SMS list row inside a FrameLayout root. bind looks up the address prefix, a radio
 * button, the address, the body and the time, in that order, and stores them in matching fields;
 * the first missing ID is named in a NullPointerException.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quavetia.app.wykc.R;

public final class SmsItemBinding {
   public final TextView prefix;
    /**
     * Declared as TextView but holds the RadioButton found at check_button, which is a TextView
     * subclass; cast it back to reach its checked state.
     */
    public final TextView checkButton;
    public final TextView address;

    public final  TextView body;
    public final  TextView time;


    /**
     * Each argument goes to the field of its name; callers pass body fourth and time fifth.
     */
    public SmsItemBinding(TextView prefix,
      RadioButton checkBox,
      TextView address,
      TextView body,
      TextView time
      ) {
                this.prefix = prefix;
                this.checkButton = checkBox;
                this.address = address;
                this.time = time;
                this.body = body;
      }

    public static SmsItemBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.address_prefix;
            // Each lookup reuses the id it just set, so the ID searched and the ID reported on
            // failure stay the same.
            TextView containerShortcut = (TextView) views.ViewFinder.findChildViewById(rootView, id);
            if (containerShortcut != null) {
                id = R.id.check_button;
                RadioButton fileContainer = (RadioButton) views.ViewFinder.findChildViewById(rootView, id);
                if (fileContainer != null) {
                    id = R.id.sms_address;
                    TextView libnodFloat = (TextView) views.ViewFinder.findChildViewById(rootView, id);
                    if (libnodFloat != null) {
                        id = R.id.sms_body;
                        TextView libnodActionScreen = (TextView) views.ViewFinder.findChildViewById(rootView, id);
                        if (libnodActionScreen != null) {
                            id = R.id.sms_time;
                            TextView libnodFloatNavi = (TextView) views.ViewFinder.findChildViewById(rootView, id);
                            if (libnodFloatNavi != null) {
                                // The root must be a FrameLayout; this cast throws
                                // ClassCastException otherwise, after all five lookups have
                                // succeeded.
                                FrameLayout libnodCover = (FrameLayout) rootView;

                                return new SmsItemBinding( containerShortcut, fileContainer, libnodFloat, libnodActionScreen, libnodFloatNavi );
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
