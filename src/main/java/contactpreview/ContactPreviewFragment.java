package contactpreview;

import androidx.fragment.app.Fragment;

/**
 * Another version's preview of a received task's contacts next to the phone's own, the target of
 * app.click3.CallbackDispatcher 20. This version's receive side sorts received contacts into the
 * new / merge / existing tabs of ContactInstallFragment, so nothing creates this page; it holds
 * only the member that the case reads.
 */
public class ContactPreviewFragment extends Fragment {
    public ContactPreviewViewModel viewModel;
}
