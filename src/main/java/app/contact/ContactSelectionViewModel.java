/*
 * Keeps the contact selection across configuration changes. contacts starts as an empty list until
 * a load arrives, selected is the queue of chosen contacts shared by the rows, header and buttons,
 * and backup is the opened backup that the choice is written to.
 */
package app.contact;

import android.view.View;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import storage.TransResourceDir;

import com.quavetia.app.transfer.bo.trans.contact.Contact;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class ContactSelectionViewModel extends ViewModel {
    public static final int DEFAULT_FLAG = View.SCROLLBARS_INSIDE_OVERLAY;
    /**
     * 所有联系人
     */
    public final MutableLiveData<List<Contact>> contacts = new MutableLiveData<>(new ArrayList<>());
    /**
     * 已选中的联系人
     */
    public final ConcurrentLinkedQueue<Contact> selected = new ConcurrentLinkedQueue<>();

    public TransResourceDir backup;
}
