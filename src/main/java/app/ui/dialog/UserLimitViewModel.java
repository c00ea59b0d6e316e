package app.ui.dialog;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.q_2;

import app.transfer.event.TransEvent;
import app.transfer.ipc.SessionService;

/**
 * Holds the session, duration and limit-event values for the user-limit dialog.
 */
public final class UserLimitViewModel extends ViewModel {
    public final q_2<SessionService> userData = new q_2<>();
    public final q_2<Long> durationData = new q_2<>();
    public final q_2<TransEvent> limitData = new q_2<>();
}
