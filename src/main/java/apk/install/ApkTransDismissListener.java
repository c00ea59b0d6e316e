/*
 * Dialog dismiss listener that finishes the given ApkTransActivity whenever the dialog closes;
 * every branch of the kind switch ends in finish, and the first two only read a constant before
 * doing so.
 */
package apk.install;

import android.app.Activity;
import android.content.DialogInterface;

import app.apk.select.ApkSelectFragment;
import com.quavetia.app.transfer.page.trans.zapp.ApkTransActivity;

public final class ApkTransDismissListener implements DialogInterface.OnDismissListener{

	public final ApkTransActivity activity;
	public final int kind;

	public ApkTransDismissListener(ApkTransActivity activity, int kind){
		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog){
		switch(kind){
			case 0:{
				String var = ApkTaskInstallFragment.TAG;
				activity.finish();
				break;
			}

			case 1:{
				int var = ApkSelectFragment.DEFAULT_FLAG;
				activity.finish();
				break;
			}

			default:{
				activity.finish();
			}
		}
	}

}
