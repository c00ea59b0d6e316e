package login.flow;

/**
 * The screen that a sign-in flow reports its loading state to.
 */
public interface LoginHost {
    void showLoading(boolean show);
}
