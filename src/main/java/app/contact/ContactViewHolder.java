/*
 * Renders one contact row in the selection list and creates those rows. bind marks the row checked
 * when the contact is in the owning fragment's selection, draws an initial or a photo on a colored
 * badge, and rebuilds one detail line for each phone, email, organization or postal address across
 * the contact's raw contacts. The nested factory inflates each row and hands itself to the holder
 * as its listener. bind reaches the fragment by casting that listener to ContactAdapter, so the
 * factory in use must be a ContactAdapter.
 */
package app.contact;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.click.TaskClickListener;

import com.quavetia.app.transfer.bo.trans.contact.Contact;
import com.quavetia.app.wykc.R;

import mime.ContactField;

import recycler.BaseViewHolder;

import views.ViewFinder;

public final class ContactViewHolder extends BaseViewHolder {

    public final TextView nameText;
    public final TextView iconText;
    public final ImageView iconImage;
    public final CardView iconCard;
    public final LinearLayout detailLayout;
    public final ContactClickListener listener;
    public final View checkView;

    public Contact contact = null;


    public ContactViewHolder(View itemView, ContactClickListener listener) {
        super(itemView);

        this.listener = listener;
        this.iconText = itemView.findViewById(R.id.contact_icon);
        this.iconImage = itemView.findViewById(R.id.contact_icon_img);
        this.nameText = itemView.findViewById(R.id.contact_name);
        this.iconCard = itemView.findViewById(R.id.contact_icon_layout);
        this.detailLayout = itemView.findViewById(R.id.contact_detail_layout);
        this.checkView = itemView.findViewById(R.id.check_view);

        itemView.setOnClickListener(new TaskClickListener(2, this, listener));
    }

    @Override
    public final void bind(Object item) {
        this.contact = (Contact) item;

        // contains walks the queue comparing with equals, so whether a row shows as checked
        // depends on Contact's equality.
        boolean contains = ((ContactAdapter) listener).fragment.viewModel.selected.contains(contact);
        checkView.setVisibility(contains ? View.VISIBLE : View.INVISIBLE);

        // 设置主要信息
        String displayName = contact.getDisplayName();
        // An empty or null name becomes a single space so substring(0, 1) cannot fail; a name like
        // "anna" gives the initial "A".
        if (TextUtils.isEmpty(displayName))
            displayName = " ";
        String name = displayName.substring(0, 1).toUpperCase();
        iconText.setText(name);
        nameText.setText(displayName);

        // 此处的值可能为null
        boolean img = (contact.getPhotoUri() != null);
        // Both visibilities are set on every bind because the holder is reused; a row with a photo
        // hides the initial, and a row without one does the reverse.
        iconText.setVisibility(img ? View.GONE : View.VISIBLE);
        iconImage.setVisibility(img ? View.VISIBLE : View.GONE);

        if (img)
            iconImage.setImageURI(Uri.parse(contact.getPhotoUri()));

        // 颜色依据名称来确定
        int cardColor = ViewFinder.colorFor(displayName);
        iconCard.setCardBackgroundColor(cardColor);

        // 更新联系人详情
        var rawList = contact.getRawContacts();

        // Holders are recycled, so the previous contact's detail views must be removed first, or
        // lines would pile up across binds.
        detailLayout.removeAllViews();

        if (rawList != null) {
            var inflater = LayoutInflater.from(detailLayout.getContext());

            for (var rawIdx = 0; rawIdx < rawList.size(); rawIdx++) {
                var raw = rawList.get(rawIdx);
                var dataList = raw.getDataList();
                // Raw contacts without data are skipped. Every data item gets a fresh view, which
                // is dropped again if its field is not one that is shown.
                if (dataList == null)
                    continue;
                for (int dataIdx = 0; dataIdx < dataList.size(); dataIdx++) {
                    var data = dataList.get(dataIdx);
                    var view = inflater.inflate(R.layout.item_contact_data_phone, detailLayout, false);
                    var body = (TextView) view.findViewById(R.id.contact_data_body);
                    var icon = (ImageView) view.findViewById(R.id.contact_data_icon);

                    // 提取数据
                    if (ContactField.Phone.equals(data.getField())) {
                        // Phone entries keep the icon from the item layout; a null value shows as
                        // an empty string.
                        String value = String.valueOf(data.getValue() == null ? "" : data.getValue().getText());
                        body.setText(value);
                    } else if (ContactField.Email.equals(data.getField())) {
                        icon.setImageResource(R.drawable.ic_email);
                        String value = String.valueOf(data.getValue() == null ? "" : data.getValue().getText());
                        body.setText(value);
                    } else if (ContactField.Organization.equals(data.getField())) {
                        icon.setImageResource(R.drawable.ic_company);
                        var str = data.getOrganization();
                        // Organization and address entries with no text are left out rather than
                        // shown as an empty line.
                        if (str != null) {
                            body.setText(str);
                        } else
                            view = null;
                    } else if (ContactField.StructuredPostal.equals(data.getField())) {
                        icon.setImageResource(R.drawable.ic_address_pin);
                        var str = data.getAddress();
                        if (str != null)
                            body.setText(str);
                        else
                            view = null;
                    } else {
                        // 其他类型不显示
                        view = null;
                    }

                    if (view != null)
                        detailLayout.addView(view);
                }
            }
        }
    }

    public static abstract class ContactViewHolderFactory implements BaseViewHolder.RecyclerViewHolderFactory<Contact>, ContactViewHolder.ContactClickListener {

        @Override
        public final BaseViewHolder onCreateViewHolder(RecyclerView parent, int viewType) {
            // The row is inflated without attaching it to the parent, because RecyclerView
            // attaches rows itself. Passing this factory as the listener is what lets bind cast it
            // back to ContactAdapter.
            var view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_select_list, parent, false);
            return new ContactViewHolder(view, this);
        }
    }

    /**
     * 点击的回调通知父级的fragment
     */
    public interface ContactClickListener {
    }
}
