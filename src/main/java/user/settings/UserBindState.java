package user.settings;

/**
 * Where the account's phone binding stands: bound, not bound, typing a phone to bind, or waiting
 * for the code sent to it.
 */
public enum UserBindState {
    bind, unbind, binding, verifyBind
}
