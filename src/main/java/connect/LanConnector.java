package connect;

import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.Disposable;

/**
 * A view model that runs one transfer over a LAN session at a time. subscription is the running
 * transfer, or null when none runs; when a run ends, the subscription is cleared, then
 * clearState() and refresh() run.
 */
public abstract class LanConnector extends ViewModel {

    public Disposable subscription;

    /**
     * Drops what only the finished run showed.
     */
    public abstract void clearState();

    /**
     * Reloads the task and recomputes the shown state.
     */
    public abstract void refresh();
}
