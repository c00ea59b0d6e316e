package repo;

import api.ApiClient;
import api.ApiService;

/**
 * Downloads files (such as an update package) through the backend client.
 */
public final class DownloadRepository {
    public final ApiService api = ApiClient.Holder.INSTANCE.service;

    public static final class Holder {
        public static final DownloadRepository INSTANCE = new DownloadRepository();
    }
}
