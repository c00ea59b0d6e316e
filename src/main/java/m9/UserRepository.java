package m9;

import api.ApiClient;
import api.ApiService;

/**
 * The phone sign-in's entry to the backend.
 */
public final class UserRepository {
    public final ApiService service = ApiClient.Holder.INSTANCE.service;

    public static final class Holder {
        public static final UserRepository INSTANCE = new UserRepository();
    }
}
