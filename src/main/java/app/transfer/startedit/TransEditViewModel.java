package app.transfer.startedit;

import android.util.Log;

import androidx.lifecycle.q_2;
import androidx.lifecycle.y;

import com.quavetia.app.transfer.bo.trans.TransResource;

import util.FileUtils;

import storage.TransResourceDir;

public final class TransEditViewModel extends y {

    public final q_2<TransResource> resourceLiveData = new q_2<>();
    public final q_2<String> extractStatus = new q_2<>();
    public TransResourceDir currentTask;

    @Override
    public final void a() {
        TransResourceDir currentTask = this.currentTask;
        if (currentTask != null) {
            long time = currentTask.resource.getTime();
            boolean delete = FileUtils.deleteRecursively(this.currentTask.dir);
            Log.d("e", String.format("Editor[%d]" + " clear %s", time, delete));
        }
    }
}
