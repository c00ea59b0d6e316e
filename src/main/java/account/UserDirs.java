package account;

import com.quavetia.lib.app.bo.user.User;

import app.transfer.ipc.PeerInfo;

/**
 * The signed-in user as the owner of the transfer tasks that user starts.
 */
public final class UserDirs {

    private UserDirs() {
    }

    /**
     * The user as the peer a new task is recorded under: the task keeps the user's name.
     */
    public static PeerInfo homeOf(User user) {
        return new PeerInfo(user.getNickname(), null, 0L);
    }
}
