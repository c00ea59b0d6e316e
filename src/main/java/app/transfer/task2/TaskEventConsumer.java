/*
 * Handles task events by type: 0 casts the event to TypeProgress and saves it through the view
 * model with true. Any other value posts completeMarker to taskStatus and leaves the Long it
 * receives unused.
 */
package app.transfer.task2;

import com.quavetia.app.transfer.bo.trans.TypeProgress;

import io.reactivex.functions.Consumer;

public final class TaskEventConsumer implements Consumer<Object> {

    public final TaskViewModel owner;

    public final int type;

    public TaskEventConsumer(TaskViewModel viewModel, int type) {
        this.type = type;
        this.owner = viewModel;
    }

    @Override
    public void accept(Object param) {
        switch (this.type) {
            case 0: {
                TypeProgress progress = (TypeProgress) param;

                this.owner.saveProgress(progress, true);
                break;
            }
            default: {
                // The cast still runs, so an event that is not a Long throws ClassCastException
                // even though its value is unused.
                Long counter = (Long) param;

                this.owner.taskStatus.postValue(this.owner.completeMarker);
                break;
            }
        }
    }
}
