/*
 * Runs the app start sequence as the body of a Single, blocking on each network call in turn. It
 * first fetches start data for the given time and stores every returned config entry under a
 * "P."-prefixed preference key, along with the config time and the check time. It then refetches
 * contracts only if a stored server version is newer than a local one. It fetches update details
 * only if the stored latest version passes a fixed threshold and beats the cached update data. It
 * emits true once every step has run; a failing blocking call throws before that point.
 */
package agreement.ui;

import android.content.SharedPreferences;

import io.reactivex.SingleOnSubscribe;

import com.quavetia.app.transfer.bo.ProductContract;
import com.quavetia.lib.app.bo.app.AppConfig;
import com.quavetia.lib.app.bo.app.AppStartData;
import com.quavetia.lib.app.bo.app.UpdateData;

import java.util.List;
import java.util.Locale;

import model.ContractType;

import api.ApiClient;

import app.transfer.net.LanCallback;
import app.transfer.net.TransCallback;
import app.transfer.net.TransMapper;

import io.reactivex.SingleEmitter;
import io.reactivex.internal.operators.single.SingleMap;

import config.ConfigStore;

import io.reactivex.schedulers.Schedulers;

/**
 * 启动任务
 *
 */
public final class AppStartTask implements SingleOnSubscribe {

    /**
     * Sent with the start data request and not used anywhere else in this class.
     */
    public final long startTime;

    public AppStartTask(long startTime) {
        this.startTime = startTime;
    }

    /**
     * The order of steps matters: SharedPreferences.apply updates the in-memory values at once, so
     * the two checks below read the config values written just before them.
     */
    @Override
    public final void subscribe(SingleEmitter callback) {

        /*
         * 请求启动数据，保存其中的配置信息
         * */
        AppStartData response = (AppStartData) new SingleMap<>(
                ApiClient.Holder.INSTANCE.service.fetchStartData(startTime),
                new TransCallback(8)
        ).subscribeOn(Schedulers.io()).blockingGet();

        ConfigStore store = ConfigStore.Holder.INSTANCE;
        long configTime = response.getConfigTime();
        List<AppConfig> configs = response.getConfigs();
        SharedPreferences.Editor editor = store.preferences.edit();
        // A null or empty list skips only the loop; the two times below are written in either
        // case.
        if (configs != null && configs.size() > 0) {
            for (AppConfig config : configs) {
                String key = config.getKey();
                editor.putString(String.format(Locale.US, "P.%s", key), config.getValue());
            }
        }
        editor.putLong("config-time", configTime);
        // Stored in whole seconds, for example 12345678 ms becomes 12345.
        editor.putLong("check-time", System.currentTimeMillis() / 1000L);
        editor.apply();

        updateContractDesc();

        boolean b = checkNewRelease();

        if (b) {
            UpdateData updateData = (UpdateData) new SingleMap<>(
                    ApiClient.Holder.INSTANCE.service.fetchUpdate(),
                    new TransMapper(11)
            ).subscribeOn(Schedulers.io()).blockingGet();
            ConfigStore config = ConfigStore.Holder.INSTANCE;
            // Cached as JSON under L_UPDATE, which checkNewRelease reads on the next start so the
            // same version is not fetched twice.
            config.preferences.edit().putString("L_UPDATE", config.json.toJson(updateData)).apply();
        }

        callback.onSuccess(true);
    }

    /**
     * Returns true only when P.LATEST_V parses above 20108 and there is no valid cached UpdateData
     * or the cached version is lower. For example, "20200" with a cached 20150 gives true, the
     * same value with a cached 20200 gives false, and a missing or non-numeric value counts as 0
     * and gives false.
     */
    private boolean checkNewRelease() {

        ConfigStore config = ConfigStore.Holder.INSTANCE;
        String value = config.preferences.getString(String.format(Locale.US, "P.%s", "LATEST_V"), null);
        long v = 0L;
        if (value != null) {
            try {
                v = Long.parseLong(value);
            } catch (Exception e) {
                // 格式错误时按 0 处理
            }
        }
        if (20108L < v) {
            UpdateData data = null;
            String string = config.preferences.getString("L_UPDATE", null);
            if (string != null) {
                try {
                    data = (UpdateData) config.json.fromJson(UpdateData.class, string);
                } catch (Exception e) {
                    config.logger.warn("UpdateData invalid format");
                }
            }

            return data == null || v > data.getVersion();
        }

        return false;
    }

    /**
     * Server versions come from the P.CONTRACT.<type> entries written by the config step, and
     * local versions come from config.getContract. Missing or non-numeric server values never mark
     * a type as outdated.
     */
    private void updateContractDesc() {
        ConfigStore config = ConfigStore.Holder.INSTANCE;

        // 任一协议的服务端版本高于本地版本时才重新获取
        boolean outdated = false;
        for (ContractType type : ContractType.values()) {
            String key = String.format(Locale.US, "%s.%s", "CONTRACT", type.name());
            String value = config.preferences.getString(String.format(Locale.US, "P.%s", key), null);
            Long version;
            if (value != null) {
                try {
                    version = Long.parseLong(value);
                } catch (Exception e) {
                    version = null;
                }
            } else {
                version = null;
            }
            if (version != null && config.getContract(type).getVersion() < version) {
                outdated = true;
                // One outdated type is enough to refetch, and the response then rewrites every
                // type it contains.
                break;
            }
        }
        if (!outdated) {
            return;
        }

        List<ProductContract> contractList = (List<ProductContract>) new SingleMap<>(
                ApiClient.Holder.INSTANCE.service.fetchContracts(),
                new LanCallback(14)
        ).subscribeOn(Schedulers.io()).blockingGet();

        ConfigStore store = ConfigStore.Holder.INSTANCE;
        SharedPreferences.Editor editor = store.preferences.edit();
        // Each contract is saved as JSON under L_CONTRACT.<type>. A type missing from the response
        // keeps its earlier cached entry, and if a type appears twice the later entry wins.
        for (ProductContract c : contractList) {
            ContractType type = c.getType();
            editor.putString(
                    String.format(Locale.US, "%s.%s", "L_CONTRACT", type.name()),
                    store.json.toJson(c)
            );
        }
        editor.apply();
    }
}
