/*
 * Drives the authorization step of a LAN upload for a LanTransStartFragment. It reconnects on an
 * action click, asks the uploader to authorize with the stored credentials, and acts on the
 * resulting code. Code 0 starts the upload. The auth code shows the credential widget, prefilled.
 * Any other code resets the state to waitStart and shows a non-cancelable failure dialog. It also
 * fills the resource view once an observed flag becomes true.
 */
package upload;

import android.os.RemoteException;
import android.view.View;

import androidx.lifecycle.Observer;

import constant.AuthCode;
import model.ConnectState;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import com.quavetia.app.transfer.db.entity.LanPcAuth;
import com.quavetia.app.transfer.page.lan.component.LanAuthWidget;
import com.quavetia.app.transfer.widget.TransActionView;
import com.quavetia.app.transfer.widget.TransResourceView;

import app.auth.AuthRepository;

import io.reactivex.functions.Consumer;

import confirm.ConfirmDialog;

import storage.TransTaskDir;

/**
 * 专用于处理认证过程
 */
public final class AuthHandler implements TransActionView.OnActionClickListener, SingleOnSubscribe, Consumer<Integer>,
        Observer<Boolean> {

    @Override
    public final void onActionClick() {
        fragment.connectUploader();
    }

    /* 收到身份授权请求 */
    @Override
    public final void subscribe(SingleEmitter emitter) throws RemoteException {
        // 身份认证获取
        LanPcAuth auth = AuthRepository.getAuth(fragment.viewModel.dstDevice);
        // With no stored credentials, both values are null and authorize receives nulls.
        String name = auth != null ? auth.getName() : null;
        String pwd = auth != null ? auth.getPwd() : null;
        emitter.onSuccess(fragment.uploader.authorize(name, pwd));
    }

    /* 处理身份授权结果 */
    @Override
    public final void accept(Integer code) throws RemoteException {
        // code is unboxed for this comparison, so a null result throws NullPointerException.
        if (code == 0) {
            fragment.uploader.startUpload();
        } else if (code == AuthCode.auth.code) {
            LanPcAuth auth = AuthRepository.getAuth(fragment.viewModel.dstDevice);
            ((LanAuthWidget) fragment.binding.authWidget).fillCredentials(
                    auth != null ? auth.getName() : null,
                    auth != null ? auth.getPwd() : null
            );
            ((LanAuthWidget) fragment.binding.authWidget).setActionTip(AuthCode.auth.msg);
            ((LanAuthWidget) fragment.binding.authWidget).setVisibility(View.VISIBLE);
        } else {
            // An unknown code yields a dialog with a null message, since ofCode then returns null.
            fragment.viewModel.updateState(ConnectState.waitStart.name());
            AuthCode c = AuthCode.ofCode(code);
            ConfirmDialog.ConfirmDialogArgs args = new ConfirmDialog.ConfirmDialogArgs("上传失败", c != null ? c.msg : null);
            args.cancelable = false;
            ConfirmDialog.newInstance(args).show(fragment.getParentFragmentManager(), "TransFail");
        }

    }

    @Override
    public final void onChanged(Boolean flag) {
        if (Boolean.TRUE.equals(flag)) {
            TransTaskDir task = fragment.viewModel.task;
            // A null or false flag, or a missing task, leaves the view unchanged.
            if (task != null) ((TransResourceView) fragment.binding.resourceView).setResource(task.store.resource);
        }
    }

    public AuthHandler(final LanTransStartFragment fragment) {
        this.fragment = fragment;
    }

    public final LanTransStartFragment fragment;
}
