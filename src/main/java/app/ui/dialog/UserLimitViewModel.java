/*
 * ViewModel holding three observable values, a SessionService, a Long duration and a TransEvent,
 * that outlive configuration changes of the screen using it.
 */
package app.ui.dialog;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import event.TransEvent;
import app.transfer.ipc.SessionService;

public final class UserLimitViewModel extends ViewModel {
    public final MutableLiveData<SessionService> userData = new MutableLiveData<>();
    public final MutableLiveData<Long> durationData = new MutableLiveData<>();
    public final MutableLiveData<TransEvent> limitData = new MutableLiveData<>();
}
