/*
 * Opens a transfer connection to the host and port in the given landing data and reports this
 * device's info over it. The connection is emitted only if the report succeeds. The same class
 * serves as the Single's source and as its success consumer, which only logs.
 */
package app.transfer.endextract;

import android.util.Log;

import com.quavetia.app.transfer.bo.DeviceInfo;
import com.quavetia.app.transfer.bo.PointLandData;

import app.transfer.dispatch.WebSocketSessionHandler;

import client.TransClient;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Consumer;

import app.transfer.net.BaseNettyHandler;
import app.transfer.net.TransCallback;

public final class ReportConnector implements Consumer, SingleOnSubscribe {

    public final PointLandData landData;
    public ReportConnector(PointLandData landData) {
        this.landData = landData;
    }

    @Override
    public void subscribe(SingleEmitter emitter) throws Exception {
        var connection = TransClient.open(landData.host, landData.land.port);
        try {
            var deviceInfo = DeviceInfo.current();
            Single<String> request = connection.requestAsync("/report/client-dev",
                    BaseNettyHandler.gson.toJson(deviceInfo));
            // Blocks the io thread until the mapped reply arrives. A true result succeeds, and
            // false raises the exception below.
            boolean result = (Boolean) request.map(new TransCallback(0)).blockingGet();
            // If the subscriber was disposed meanwhile, for example because the fragment was
            // destroyed, the connection has no owner and is closed here.
            if (emitter.isDisposed()) {
                connection.closeChannel();
            } else if (!Boolean.FALSE.equals(result)) {
                emitter.onSuccess(connection);
            } else {
                throw new Exception("连接失败");
            }
        } catch (Exception e) {
            // Any failure in the report, including the false-result exception, closes the channel
            // before the error is signalled.
            connection.closeChannel();
            emitter.onError(e);
        }
    }

    @Override
    public void accept(Object connection) {
        Log.d("c", String.format("[%s] connect success", landData.land.device.toString()));
    }

}
