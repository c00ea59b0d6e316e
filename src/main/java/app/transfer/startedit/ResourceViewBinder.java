/*
 * Binds two LiveData streams to the edit fragment, chosen by kind. Kind 0 stores the session
 * service on the fragment. Every other kind draws the transfer resource into the bottom resource
 * view with its state text and enables the selection area only while the resource is unlocked.
 */
package app.transfer.startedit;

import android.widget.FrameLayout;

import androidx.lifecycle.Observer;

import app.transfer.ipc.SessionService;

import com.quavetia.app.transfer.bo.TransStateText;
import com.quavetia.app.transfer.bo.trans.TransResource;
import com.quavetia.app.transfer.widget.TransResourceView;

public final class ResourceViewBinder implements Observer {

    public final TransEditFragment owner;
    public final int kind;

    public ResourceViewBinder(TransEditFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }


    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                SessionService service = (SessionService) obj;
                owner.transInfo = service;
                break;
            default:
                TransResource resource = (TransResource) obj;
                long stateCode = resource.getStateCode();
                // A locked resource, set while an extract code is pending, disables the selection
                // container so no new data can be picked.
                boolean disableEdit = resource.isLocked();
                ((TransResourceView) owner.binding.bottomGroup).setResource(resource);
                ((TransResourceView) owner.binding.bottomGroup).setStateText(TransStateText.forState(stateCode));
                ((FrameLayout) owner.binding.containerGroup).setEnabled(!disableEdit);
                break;
        }
    }
}
