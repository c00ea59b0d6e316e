package model;

/**
 * State of a transfer task as the task pages show it: no connection to the peer, waiting to
 * start (or to continue), running, and finished with every item saved.
 */
public enum TransState {
    disconnect,
    wait,
    doing,
    completeSuccess
}
