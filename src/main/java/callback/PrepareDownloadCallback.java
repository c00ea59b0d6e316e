package callback;

import android.os.RemoteException;

import com.quavetia.app.transfer.db.entity.LanPcAuth;
import com.quavetia.app.transfer.page.lan.download.LanDownloadActivity;
import com.quavetia.app.transfer.service.lan.LanTransService;

import confirm.ConfirmDialog;
import emitter.Callback;
import functions.Consumer;
import model.AuthCode;
import model.ConnectState;
import repository.AuthRepository;
import single.AsyncTask;

/**
 * Calls prepare with the stored credentials for the current pcKey, then acts on the returned code.
 */
public final class PrepareDownloadCallback implements AsyncTask, Consumer {
    public final LanDownloadActivity activity;
    public final LanTransService service;

    @Override
    public final void accept(Object obj) throws RemoteException {
        Integer num = (Integer) obj;
        LanDownloadActivity lanDownloadActivity = this.activity;
        LanDownloadActivity.logger.info("prepare result code: " + num);
        // Code 0 starts the transfer. A code equal to AuthCode.auth.code does nothing here: no
        // dialog, and the state is unchanged. Any other code resets the state to waitStart and
        // shows a non-cancelable failure dialog. An unknown code gets a null message.
        if (num.intValue() == 0) {
            this.service.start();
        } else if (num.intValue() != AuthCode.auth.code) {
            lanDownloadActivity.viewModel.setState(ConnectState.waitStart.name());
            AuthCode authCode = AuthCode.ofCode(num);
            String msg = authCode != null ? authCode.msg : null;
            ConfirmDialog.ConfirmDialogArgs confirmDialogArgs = new ConfirmDialog.ConfirmDialogArgs("上传失败", msg);
            confirmDialogArgs.cancelable = false;
            ConfirmDialog.newInstance(confirmDialogArgs).show(lanDownloadActivity.getSupportFragmentManager(), "TransFail");
        }
    }

    @Override
    public final void execute(Callback.ResultCallback resultCallback) throws RemoteException {
        // When nothing is saved for pcKey, both name and pwd are passed to prepare as null.
        LanPcAuth lanPcAuth = AuthRepository.load(this.activity.viewModel.pcKey);
        String name = lanPcAuth != null ? lanPcAuth.getName() : null;
        String pwd = lanPcAuth != null ? lanPcAuth.getPwd() : null;
        resultCallback.onSuccess(this.service.prepare(name, pwd));
    }

    public PrepareDownloadCallback(LanDownloadActivity lanDownloadActivity, LanTransService service) {
        this.activity = lanDownloadActivity;
        this.service = service;
    }
}
