/*
 * Shows one merge candidate row. bind casts the item to a SelectData of MergeContact, sets the
 * check mark, and shows either the contact photo or an initial. It colors the avatar and lists the
 * entries in dataNew as phone, email, organization or address rows. MergeContactHolderFactory
 * creates holders from the shared item layout and passes itself as the listener, so each holder's
 * click listener receives the concrete adapter.
 */
package contact.install;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.click.TaskClickListener;
import app.ui.binding.ContactItemBinding;
import mime.ContactField;
import recycler.BaseViewHolder;

import com.quavetia.app.transfer.bo.SelectData;
import com.quavetia.app.transfer.bo.trans.contact.Contact;
import com.quavetia.app.transfer.bo.trans.contact.ContactData;
import com.quavetia.app.wykc.R;

import java.util.List;
import java.util.Random;

public final class MergeContactHolder extends BaseViewHolder {

    public final ContactItemBinding binding;
    public SelectData<Contact.MergeContact> selectedItem;

    public MergeContactHolder(View root, MergeSelectListener onSelectedListener) {
        super(root);
        binding = ContactItemBinding.bind(root);
        // Clicks go through TaskClickListener, which gets this holder and the listener.
        root.setOnClickListener(new TaskClickListener(1, this, onSelectedListener));
    }

    @Override
    public final void bind(Object item) {
        this.selectedItem = (SelectData<Contact.MergeContact>) item;
        ContactItemBinding binding = this.binding;

        // Select check indicator
        ((AppCompatImageView) binding.checkMark).setVisibility(selectedItem.isSelected() ? View.VISIBLE : View.GONE);

        // Name
        String name = selectedItem.data.name;
        // Null or empty names become a single space, so substring(0, 1) cannot fail.
        if (TextUtils.isEmpty(name)) name = " ";

        String initial = name.substring(0, 1).toUpperCase();
        binding.initial.setText(initial);
        ((TextView) binding.nameText).setText(name);

        // A non-null photoUri swaps the initial for the photo. Both visibilities are set on every
        // bind, because a recycled holder may still show the previous contact's state.
        boolean hasPhoto = selectedItem.data.photoUri != null;
        binding.initial.setVisibility(hasPhoto ? View.GONE : View.VISIBLE);
        ((ImageView) binding.photo).setVisibility(hasPhoto ? View.VISIBLE : View.GONE);
        if (hasPhoto) {
            ((ImageView) binding.photo).setImageURI(Uri.parse(selectedItem.data.photoUri));
        }

        // Color
        int color = Color.HSVToColor(new float[]{new Random().nextFloat() * 360, 0.5f, 0.5f});
        ((CardView) binding.avatarCard).setCardBackgroundColor(color);

        // Contact data
        List<ContactData> list = selectedItem.data.dataNew;
        LinearLayout dataList = (LinearLayout) binding.dataList;
        // Clears the rows left from the previous contact bound to this reused holder.
        dataList.removeAllViews();
        if (list == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(dataList.getContext());

        for (int i = 0; i < list.size(); i++) {
            ContactData data = list.get(i);
            View dataView = inflater.inflate(R.layout.item_contact_data_phone, dataList, false);

            TextView dataContent = dataView.findViewById(R.id.contact_data_body);
            dataContent.setEnabled(true);
            ImageView dataIcon = dataView.findViewById(R.id.contact_data_icon);

            // Phone rows keep the layout's default icon.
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
                    // Organization or address entries with null text, and entries of any other
                    // MIME type, produce no row.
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
                dataView = null;
            }

            if (dataView != null)
                dataList.addView(dataView);
        }
    }

    public static abstract class MergeContactHolderFactory implements BaseViewHolder.RecyclerViewHolderFactory<SelectData<Contact.MergeContact>>, MergeSelectListener {
        @Override
        public final BaseViewHolder onCreateViewHolder(RecyclerView parent, int viewType) {
            View rootView = androidx.activity.result.d.e(parent, R.layout.item_contact_select_list, parent, false);
            return new MergeContactHolder(rootView, this);
        }
    }

    /**
     * Declares no methods; it serves only as the listener type each holder is given.
     */
    public interface MergeSelectListener {
    }
}
