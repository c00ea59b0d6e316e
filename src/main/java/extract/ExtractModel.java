package extract;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.transfer.net.TransSession;

/**
 * Shared by the receiving activity and its pages: the session that an extract code opened.
 */
public class ExtractModel extends ViewModel {

    /**
     * The session of the extracted task, published once the peer accepted the code.
     */
    public final MutableLiveData<TransSession> sessionLive = new MutableLiveData<>();

    /**
     * Given to the published session, so that its commands and its end reach this side.
     */
    public TransSession.SessionListener listener;
}
