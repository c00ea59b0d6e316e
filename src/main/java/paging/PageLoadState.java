package paging;

/**
 * Where the loading of a paged list stands.
 */
public enum PageLoadState {
    loading, loadSuccess, loadFail, loadComplete
}
