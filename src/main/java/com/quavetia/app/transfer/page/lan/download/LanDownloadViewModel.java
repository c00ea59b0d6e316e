package com.quavetia.app.transfer.page.lan.download;

import androidx.lifecycle.MutableLiveData;

import app.transfer.error.TransException;
import log.Logger;
import model.TransState;
import storage.TransTaskDir;
import ticker.TimeTicker;

/**
 * The task a LanDownloadActivity shows, the PC it comes from and its download state; its ticks
 * (now) come every second while the download runs.
 */
public final class LanDownloadViewModel extends TimeTicker {
    public final Logger logger = new Logger(LanDownloadViewModel.class.getSimpleName());

    public long taskId = -1;
    public TransTaskDir taskDir;
    /**
     * Name of the PC the task downloads from; stored logins are kept under it.
     */
    public String pcKey;

    public final MutableLiveData<TransState> state = new MutableLiveData<>();
    public final MutableLiveData<Boolean> connected = new MutableLiveData<>();

    public final void setTask(long taskId) throws TransException {
        taskDir = TransTaskDir.load(taskId);
        this.taskId = taskId;
        pcKey = taskDir.task.getSrcDevice();
        connected.setValue(true);
    }

    /**
     * Takes a TransState name; an unknown name is logged and leaves the state as it is.
     */
    public final void setState(String name) {
        try {
            TransState value = TransState.valueOf(name);
            if (value != TransState.doing && taskDir != null) {
                taskDir.refresh();
                connected.setValue(true);
            }
            state.setValue(value);
        } catch (Exception e) {
            logger.info("invalid state name: " + name);
        }
    }
}
