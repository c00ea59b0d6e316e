/*
 * Pushes each TransResource published by the task view model into the page's TransResourceView, so
 * the resource summary follows resourceLiveData.
 */
package app.transfer.task;

import androidx.lifecycle.Observer;

import com.quavetia.app.transfer.bo.trans.TransResource;
import com.quavetia.app.transfer.widget.TransResourceView;

/**
 * 资源加载
 */
public final class ResourceObserver implements Observer<TransResource> {
    public final StartTaskFragment fragment;

    public ResourceObserver(StartTaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(TransResource resource) {
        ((TransResourceView) fragment.binding.selectFlag).setResource(resource);
    }
}
