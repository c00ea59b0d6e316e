package hooks;

import io.reactivex.functions.Consumer;

import com.quavetia.app.transfer.page.uc.suggestion.SuggestionActivity;

/**
 * Runs after a request of an activity succeeded (app.click2.ClickDispatcher 16, kind 27: the
 * feedback commit, whose page then thanks and closes through UiCallback 0): logs the result.
 */
public final class ActivityAction implements Consumer<Object> {

    public final Object target;
    public final int kind;

    public ActivityAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void accept(Object result) {
        ((SuggestionActivity) target).logger.info("Commit end: " + result);
    }
}
