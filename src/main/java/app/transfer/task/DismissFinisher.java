/*
 * Finishes the hosting activity when a dialog is dismissed, first casting the stored fragment to
 * the class that matches the type code.
 */
package app.transfer.task;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import app.calllog.CallLogFragment;
import app.transfer.calllog.CallLogInstallFragment;

/**
 * 对话框关闭时结束当前页面
 */
public final class DismissFinisher implements DialogInterface.OnDismissListener {

    /**
     * 0 expects a StartTaskFragment, 1 a CallLogFragment and 2 a CallLogInstallFragment; a
     * fragment of another class under those codes throws ClassCastException.
     */
    public final int type;
    public final Fragment fragment;

    public DismissFinisher(int type, Fragment fragment) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Each branch reaches the activity through requireActivity, which throws
        // IllegalStateException if the fragment is no longer attached when the dialog is
        // dismissed.
        switch (type) {
            //任务失效 关闭
            case 0: {
                StartTaskFragment fragment = (StartTaskFragment) this.fragment;
                //任务创建失败则直接关闭
                fragment.requireActivity().finish();
                break;
            }
            // 全局dismissListener, 当前activity.finish()
            case 1: {
                CallLogFragment frag = (CallLogFragment) fragment;
                frag.requireActivity().finish();
                break;
            }
            case 2: {
                CallLogInstallFragment installFragment = (CallLogInstallFragment) fragment;
                installFragment.requireActivity().finish();
                break;
            }
            // Any type other than 0, 1 and 2 finishes the host of any fragment.
            default: {
                Fragment pageFragment = fragment;
                pageFragment.requireActivity().finish();
            }
        }
    }
}
