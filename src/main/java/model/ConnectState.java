package model;

/**
 * State of a LAN transfer with a PC or a peer, sent by name in the state broadcasts.
 */
public enum ConnectState {
    disConnect,
    connecting,
    waitStart,
    doing,
    completeSuccess,
    completeFail
}
