/*
 * Holds a transfer session, null until it is assigned. When the model is cleared it closes the
 * session's channel, but only if the session is connected and has no task attached.
 */
package app.transfer.endextract;

import androidx.lifecycle.ViewModel;

import log.Logger;

import app.transfer.net.TransSession;

public final class ConnectViewModel extends ViewModel {

    public final Logger logger;

    public TransSession connection;

    public ConnectViewModel() {
        logger = new Logger(ConnectViewModel.class.getSimpleName());
        connection = null;
    }

    @Override
    public final void onCleared() {
        if (connection != null && connection.task == null && connection.isConnected()) {
            logger.debug("release connection");
            connection.closeChannel();
        }
    }
}
