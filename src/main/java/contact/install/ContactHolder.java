/*
 * Shows one selectable contact row in a RecyclerView. bind casts each item to a SelectData of
 * Contact, sets the check mark, and draws an avatar initial and color. It then fills a vertical
 * list with one row per phone, email, organization or address entry. ContactAdapter creates these
 * holders and is itself the ContactSelectListener handed to each one, so a concrete adapter
 * subclass supplies the selection handling.
 */
package contact.install;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ContactItemBinding;
import mime.ContactField;
import recycler.BaseViewHolder;
import select.HolderClickListener;
import views.ViewFinder;

import com.quavetia.app.transfer.bo.SelectData;
import com.quavetia.app.transfer.bo.trans.contact.Contact;
import com.quavetia.app.transfer.bo.trans.contact.ContactData;
import com.quavetia.app.transfer.bo.trans.contact.ContactRaw;
import com.quavetia.app.wykc.R;

import java.util.List;

public final class ContactHolder extends BaseViewHolder {

    public final ContactItemBinding binding;
    /**
     * Set by bind to the item last passed in; replaced every time a recycled holder is rebound.
     */
    public SelectData<Contact> selectedItem;

    public ContactHolder(View root, ContactSelectListener onSelectedListener) {
        super(root);
        binding = ContactItemBinding.bind(root);
        // Row clicks go through HolderClickListener, which gets this holder and the listener, so a
        // click can reach the item currently bound here.
        root.setOnClickListener(new HolderClickListener(3, this, onSelectedListener));
    }

    @Override
    public final void bind(Object item) {
        this.selectedItem = (SelectData<Contact>) item;
        ContactItemBinding binding = this.binding;

        // Select check indicator
        ((AppCompatImageView) binding.checkMark).setVisibility(selectedItem.isSelected() ? View.VISIBLE : View.INVISIBLE);

        // Name
        String name = ((Contact) selectedItem.data).getDisplayName();
        // Null or empty names become a single space, so substring(0, 1) below cannot fail; such a
        // row shows a blank initial.
        if (TextUtils.isEmpty(name)) name = " ";

        // The first character, upper-cased; for example "anna" gives "A".
        String initial = name.substring(0, 1).toUpperCase();
        binding.initial.setText(initial);
        ((TextView) binding.nameText).setText(name);

        // Color
        ((CardView) binding.avatarCard).setCardBackgroundColor(ViewFinder.colorForName(name));

        // Contact data
        List<ContactRaw> list = ((Contact) selectedItem.data).getRaws();
        LinearLayout dataList = (LinearLayout) binding.dataList;
        // Holders are reused, so rows left from the previously bound contact must be cleared
        // before this contact's rows are added.
        dataList.removeAllViews();
        // With no raw entries, the row shows only the name and avatar.
        if (list == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(dataList.getContext());

        // Entries from every raw contact are flattened into one list, in raw order and then entry
        // order. A raw contact with a null data list is skipped.
        for (int i = 0; i < list.size(); i++) {
            List<ContactData> datas = list.get(i).getDataList();
            if (datas == null) {
                continue;
            }
            for (int j = 0; j < datas.size(); j++) {
                ContactData data = datas.get(j);
                // Inflated without attaching, so a row can still be dropped; it is added at the
                // end only if a branch kept it.
                View dataView = inflater.inflate(R.layout.item_contact_data_phone, dataList, false);

                TextView dataContent = dataView.findViewById(R.id.contact_data_body);
                ImageView dataIcon = dataView.findViewById(R.id.contact_data_icon);

                // Phone rows keep the icon set in the layout; only email, organization and address
                // rows swap it.
                if (ContactField.Phone.equals(data.getMimeType())) {
                    dataContent.setText(String.valueOf(data.getEntry().getValue()));
                } else if (ContactField.Email.equals(data.getMimeType())) {
                    dataIcon.setImageResource(R.drawable.ic_email);
                    dataContent.setText(String.valueOf(data.getEntry().getValue()));
                } else if (ContactField.Organization.equals(data.getMimeType())) {
                    dataIcon.setImageResource(R.drawable.ic_company);
                    String content = data.getOrganizationText();
                    if (content != null) {
                        dataContent.setText(content);
                    } else {
                        // An organization entry with no text gets no row.
                        dataView = null;
                    }
                } else if (ContactField.StructuredPostal.equals(data.getMimeType())) {
                    dataIcon.setImageResource(R.drawable.ic_address_pin);
                    String content = data.getAddressText();
                    if (content != null) {
                        dataContent.setText(content);
                    } else {
                        dataView = null;
                    }
                } else {
                    // Entries of any other MIME type are left out of the list.
                    dataView = null;
                }

                if (dataView != null)
                    dataList.addView(dataView);
            }
        }
    }

    public static abstract class ContactAdapter implements BaseViewHolder.RecyclerViewHolderFactory<SelectData<Contact>>, ContactHolder.ContactSelectListener {
        @Override
        public final BaseViewHolder onCreateViewHolder(RecyclerView parent, int viewType) {
            // The holder is built around the view this call returns, with this factory as its
            // select listener.
            View rootView = androidx.activity.result.d.e(parent, R.layout.item_contact_select_list, parent, false);
            return new ContactHolder(rootView, this);
        }
    }

    public interface ContactSelectListener {
        void onSelect(int pos, SelectData<Contact> selected);
    }
}
