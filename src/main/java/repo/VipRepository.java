package repo;

import api.ApiClient;
import api.ApiService;

/**
 * The VIP purchase's entry to the backend: SKUs, orders and their paid state.
 */
public final class VipRepository {
    public final ApiService api = ApiClient.Holder.INSTANCE.service;

    public static final class Holder {
        public static final VipRepository INSTANCE = new VipRepository();
    }
}
