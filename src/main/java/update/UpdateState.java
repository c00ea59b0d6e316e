package update;

/**
 * Where the update screen stands: no newer version, a newer one waiting to be downloaded, the
 * download running, or the package downloaded and waiting to be installed.
 */
public enum UpdateState {
    noUpdate,
    waitDown,
    downloading,
    waitInstall
}
