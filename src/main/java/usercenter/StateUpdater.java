package usercenter;

import io.reactivex.functions.Consumer;

import update.UpdateDownloader;
import update.UpdateState;
import user.settings.UserBindState;
import user.settings.UserDataViewModel;

/**
 * Moves a screen's state on from a request's outcome (app.click.ClickDispatcher 21 and 25):
 * kind 0, the code of a phone to bind was sent, so the phone now waits for its code (verifyBind);
 * kind 1, the update download failed, so the update waits to be downloaded again.
 */
public final class StateUpdater implements Consumer<Object> {

    public final Object target;
    public final int kind;

    public StateUpdater(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void accept(Object value) {
        switch (kind) {
            case 0:
                ((UserDataViewModel) target).bindState.setValue(UserBindState.verifyBind);
                break;
            default:
                ((UpdateDownloader) target).stateData.setValue(UpdateState.waitDown);
                break;
        }
    }
}
