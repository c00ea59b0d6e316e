package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quavetia.app.wykc.R;

import views.ViewFinder;

/**
 * View binding shared by several small layouts. Each screen reads only the fields that its layout
 * fills; the others stay null.
 * <ul>
 * <li>menu row of the user centre (bind): icon (opt_icon) and label (opt_label);</li>
 * <li>device list (bind): recyclerView, also readable as listView (device_list), and tipView
 * (device_tip);</li>
 * <li>two-view screens (kind 5 contact import, kind 6 file selector): the first and second child,
 * also readable as importFileList and pathStackContainer;</li>
 * <li>contact import tabs: pager and indicator;</li>
 * <li>transfer activities (inflate): toolbar (toolbar) above fragment_root.</li>
 * </ul>
 */
public final class ContactInstallBinding {
    public final View root;
    public final int kind;

    public View icon;
    public View label;

    public View recyclerView;
    public View listView;
    public View tipView;

    public View firstChild;
    public View secondChild;
    public View importFileList;
    public View pathStackContainer;

    public View pager;
    public View indicator;

    public View toolbar;

    private ContactInstallBinding(View root, int kind) {
        this.root = root;
        this.kind = kind;
    }

    public ContactInstallBinding(RelativeLayout root, View firstChild, View secondChild, int kind) {
        this(root, kind);
        this.firstChild = firstChild;
        this.secondChild = secondChild;
        this.importFileList = firstChild;
        this.pathStackContainer = secondChild;
    }

    public ContactInstallBinding(RelativeLayout root, View pager, View indicator) {
        this(root, 0);
        this.pager = pager;
        this.indicator = indicator;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Binds a menu row (opt_icon, opt_label) or, when the view holds device_list, the device list
     * with its tip view.
     */
    public static ContactInstallBinding bind(View rootView) {
        int id = R.id.device_list;
        View list = ViewFinder.findChildViewById(rootView, R.id.device_list);
        if (list != null) {
            id = R.id.device_tip;
            View tip = ViewFinder.findChildViewById(rootView, R.id.device_tip);
            if (tip != null) {
                ContactInstallBinding binding = new ContactInstallBinding(rootView, 1);
                binding.recyclerView = list;
                binding.listView = list;
                binding.tipView = tip;
                return binding;
            }
        } else {
            id = R.id.opt_icon;
            View icon = ViewFinder.findChildViewById(rootView, R.id.opt_icon);
            if (icon != null) {
                id = R.id.opt_label;
                View label = ViewFinder.findChildViewById(rootView, R.id.opt_label);
                if (label != null) {
                    ContactInstallBinding binding = new ContactInstallBinding(rootView, 2);
                    binding.icon = icon;
                    binding.label = label;
                    return binding;
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Inflates activity_trans_container: a toolbar over the fragment_root container.
     */
    public static ContactInstallBinding inflate(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.activity_trans_container, (ViewGroup) null, false);
        View toolbar = ViewFinder.findChildViewById(rootView, R.id.toolbar);
        if (toolbar == null || ViewFinder.findChildViewById(rootView, R.id.fragment_root) == null) {
            int id = toolbar == null ? R.id.toolbar : R.id.fragment_root;
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        ContactInstallBinding binding = new ContactInstallBinding(rootView, 3);
        binding.toolbar = toolbar;
        return binding;
    }
}
