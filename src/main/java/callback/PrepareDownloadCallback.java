/*
 * Prepares and starts a LAN download in two steps on the same service. subscribe loads the saved
 * credentials for the PC key, passes them to setCredentials and emits the integer code that call
 * returns. accept then receives that code and either starts the transfer or reports failure. Both
 * steps can throw RemoteException from the service call.
 */
package callback;

import android.os.RemoteException;

import com.quavetia.app.transfer.db.entity.LanPcAuth;
import com.quavetia.app.transfer.page.lan.download.LanDownloadActivity;
import com.quavetia.app.transfer.service.lan.ILanDownloadTask;

import confirm.ConfirmDialog;
import io.reactivex.SingleEmitter;
import io.reactivex.functions.Consumer;
import constant.AuthCode;
import model.TransState;
import app.auth.AuthRepository;
import io.reactivex.SingleOnSubscribe;

public final class PrepareDownloadCallback implements SingleOnSubscribe, Consumer {
    public final LanDownloadActivity activity;
    /**
     * The remote download service, which both receives the credentials and is started on success.
     */
    public final ILanDownloadTask service;

    @Override
    public final void accept(Object obj) throws RemoteException {
        Integer num = (Integer) obj;
        LanDownloadActivity lanDownloadActivity = this.activity;
        LanDownloadActivity.logger.info("prepare result code: " + num);
        // Code 0 starts the transfer. A code equal to AuthCode.auth.code does nothing here: no
        // dialog, and the state is unchanged. Any other code resets the state to wait and
        // shows a non-cancelable failure dialog. An unknown code gets a null message.
        if (num.intValue() == 0) {
            this.service.start();
        } else if (num.intValue() != AuthCode.auth.code) {
            lanDownloadActivity.viewModel.setState(TransState.wait.name());
            AuthCode authCode = AuthCode.ofCode(num);
            String msg = authCode != null ? authCode.msg : null;
            ConfirmDialog.ConfirmDialogArgs confirmDialogArgs = new ConfirmDialog.ConfirmDialogArgs("下载失败", msg);
            confirmDialogArgs.cancelable = false;
            ConfirmDialog.newInstance(confirmDialogArgs).show(lanDownloadActivity.getSupportFragmentManager(), "TransFail");
        }
    }

    @Override
    public final void subscribe(SingleEmitter resultCallback) throws RemoteException {
        // If nothing is saved, name and password are null and are still sent to the service.
        LanPcAuth lanPcAuth = AuthRepository.getAuth(this.activity.viewModel.pcKey);
        String name = lanPcAuth != null ? lanPcAuth.getName() : null;
        String pwd = lanPcAuth != null ? lanPcAuth.getPwd() : null;
        // A RemoteException thrown here leaves subscribe, so the Single ends with an error instead
        // of a code.
        resultCallback.onSuccess(this.service.setCredentials(name, pwd));
    }

    public PrepareDownloadCallback(LanDownloadActivity lanDownloadActivity, ILanDownloadTask service) {
        this.activity = lanDownloadActivity;
        this.service = service;
    }
}
