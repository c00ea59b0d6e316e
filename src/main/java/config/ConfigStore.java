package config;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.quavetia.app.transfer.bo.ProductContract;
import com.quavetia.lib.app.bo.app.UpdateData;

import log.Logger;
import model.ContractType;

/**
 * App-wide settings kept in the "cfg-map" preferences (opened by TransApplication), and the
 * built-in contracts that stand until the server sends newer ones.
 */
public final class ConfigStore {
    public final Logger logger = new Logger(ConfigStore.class.getSimpleName());
    public final Json json = new Json();
    /** The "cfg-map" preferences (this is the only field for them). */
    public SharedPreferences preferences;
    public ProductContract userAgreement;
    public ProductContract privacyContract;

    public static final class Holder {
        public static final ConfigStore INSTANCE = new ConfigStore();
    }

    /**
     * The newest known contract of a type: the one stored under "L_CONTRACT.&lt;type&gt;" by the
     * start task, else the built-in one.
     */
    public ProductContract getContract(ContractType type) {
        String value = preferences.getString("L_CONTRACT." + type.name(), null);
        if (value != null) {
            try {
                ProductContract contract = (ProductContract) json.fromJson(ProductContract.class, value);
                if (contract != null) return contract;
            } catch (Exception e) {
                logger.warn("contract invalid format: " + type.name());
            }
        }
        return type == ContractType.Privacy ? privacyContract : userAgreement;
    }

    /** Whether the user accepted this contract (stored as "L_CONFIRM_CONTRACT.&lt;id&gt;"). */
    public boolean isAccepted(ProductContract contract) {
        return preferences.getBoolean("L_CONFIRM_CONTRACT." + contract.getId(), false);
    }

    /** The update record cached under "L_UPDATE", or null. */
    public UpdateData getUpdateData() {
        String value = preferences.getString("L_UPDATE", null);
        if (value == null) return null;
        try {
            return (UpdateData) json.fromJson(UpdateData.class, value);
        } catch (Exception e) {
            logger.warn("UpdateData invalid format");
            return null;
        }
    }

    /** JSON of the stored values. */
    public static final class Json {
        private final Gson gson = new Gson();

        public String toJson(Object value) {
            return gson.toJson(value);
        }

        public Object fromJson(Class<?> type, String value) {
            return gson.fromJson(value, type);
        }
    }
}
