/*
 * Holds the task list page's state: a logger tagged with this class's simple name and a live task
 * list whose initial value is an empty ArrayList.
 */
package app.click;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quavetia.app.transfer.db.entity.TransTask;

import java.util.ArrayList;
import java.util.List;

import log.Logger;

public final class TransTaskListViewModel extends ViewModel {

    public final Logger logger = new Logger(TransTaskListViewModel.class.getSimpleName());
    public final MutableLiveData<List<TransTask>> tasks = new MutableLiveData<>(new ArrayList<>());

}
