package ticker;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.concurrent.TimeUnit;

import app.click3.CallbackDispatcher;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Publishes the current time in now once a second between start and stop: the tick on which a
 * page reads a running transfer's progress again (the LAN download page's view model).
 */
public class TimeTicker extends ViewModel {
    public final MutableLiveData<Long> now = new MutableLiveData<>();
    public Disposable ticks;

    public final void start() {
        if (ticks == null || ticks.isDisposed()) {
            ticks = Observable.interval(1, TimeUnit.SECONDS).subscribe((Consumer) new CallbackDispatcher(this, 4));
        }
    }

    public final void stop() {
        if (ticks != null) {
            ticks.dispose();
            ticks = null;
        }
    }
}
