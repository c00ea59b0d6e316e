/*
 * Shows a list of permissions, each with a readable name and a reason, above cancel and confirm
 * buttons. onCreate parses the JSON stored under "K.permissions" in the arguments into the
 * permissions list. onViewCreated inflates one row per item and attaches click dispatchers to both
 * buttons. onResume makes the window transparent and dimmed, and blocks cancellation so the user
 * must press a button. The fragment must be given an arguments bundle before it is created, or
 * onCreate throws.
 */
package dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;

import app.click2.ClickDispatcher;

import com.google.gson.Gson;
import com.quavetia.app.wykc.R;
import com.quavetia.lib.app.bo.PermissionItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PermissionRequestDialog extends DialogFragment {
    /**
     * This list is filled in onCreate and is never null after that, so onViewCreated can iterate
     * over it directly.
     */
    public List<PermissionItem> permissions;
    public PermissionCallback callback;
    public static final int requestCode = 0;

    public interface PermissionCallback {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BaseBundle bundle = getArguments();
        // requireNonNull throws if there are no arguments. A missing key yields a null string,
        // which Gson turns into a null result that is handled below.
        String permissionsJson = Objects.requireNonNull(bundle).getString("K.permissions");
        // The type token keeps the generic element type, so the elements are PermissionItem
        // objects rather than generic maps.
        permissions = (List<PermissionItem>) new Gson().fromJson(permissionsJson, new PermissionListTypeToken().getType());
        // A null or "null" JSON value gives a null list. Replacing it with an empty list means no
        // rows are shown instead of a crash.
        if(permissions == null) {
            permissions = new ArrayList<>();
        }
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public final void onViewCreated(final View view, Bundle savedInstanceState) {
        final float scale = getResources().getDisplayMetrics().density;
        // This converts 5 dp to pixels. For example, density 3.0 gives 15 px, and density 2.75
        // gives 13.75, which rounds to 14 px.
        final int vgap = Math.round(5.0f * scale);
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // 添加视图列表
        final LinearLayoutCompat permissionList = view.findViewById(R.id.permission_list_layout);
        for(final PermissionItem item: permissions) {
            // 添加一项
            final View itemView = inflater.inflate(R.layout.dialog_permission_item, permissionList, false);
            final AppCompatTextView permissionNameField = itemView.findViewById(R.id.item_name);
            String permissionName = item.name;
            // 匹配出中文名字
            if("android.permission.POST_NOTIFICATIONS".equals(permissionName)) {
                permissionName = "发送通知";
            }
            else if("android.permission.WRITE_EXTERNAL_STORAGE".equals(permissionName)) {
                permissionName = "写入外部存储器";
            }
            else if("android.permission.READ_EXTERNAL_STORAGE".equals(permissionName)) {
                permissionName = "读取外部存储器";
            }
            else if("android.permission.WRITE_CALL_LOG".equals(permissionName)) {
                permissionName = "写入通话记录";
            }
            else if("android.permission.READ_CALL_LOG".equals(permissionName)) {
                permissionName = "读取通话记录";
            }
            else if("android.permission.READ_CONTACTS".equals(permissionName)) {
                permissionName = "读取联系人";
            }
            else if("android.permission.WRITE_CONTACTS".equals(permissionName)) {
                permissionName = "编辑联系人";
            }
            else if("android.permission.READ_SMS".equals(permissionName)) {
                permissionName = "读取短信";
            }
            else if("android.permission.READ_MEDIA_IMAGES".equals(permissionName)) {
                permissionName = "读取相册照片";
            }
            else if("android.permission.READ_MEDIA_VIDEO".equals(permissionName)) {
                permissionName = "读取相册视频";
            }
            else if("android.permission.READ_PHONE_STATE".equals(permissionName)) {
                permissionName = "读取电话状态";
            }
            else if("android.permission.CALL_PHONE".equals(permissionName)) {
                permissionName = "拨打电话";
            }
            else if("android.permission.CAMERA".equals(permissionName)) {
                permissionName = "拍照权限";
            }
            else if("android.permission.RECORD_AUDIO".equals(permissionName)) {
                permissionName = "录音权限";
            }
            else if("android.permission.READ_PHONE_NUMBERS".equals(permissionName)) {
                permissionName = "读取电话号码";
            }
            else if("android.permission.REQUEST_INSTALL_PACKAGES".equals(permissionName)) {
                permissionName = "安装应用";
            }
            else if("com.android.permission.GET_INSTALLED_APPS".equals(permissionName)) {
                permissionName = "获取已安装应用";
            }
            // The name, translated or raw, goes into the row's name field.
            permissionNameField.setText(permissionName);
            // 权限原因
            final AppCompatTextView permissionReasonField = itemView.findViewById(R.id.item_reason);
            // The reason text is shown exactly as it came in the JSON.
            permissionReasonField.setText(item.reason);
            // 添加到父视图中
            final LinearLayoutCompat.LayoutParams itemlp = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The bottom margin puts a vgap space between consecutive rows.
            itemlp.bottomMargin = vgap;
            permissionList.addView(itemView, itemlp);
        }
        // The cancel button uses app.click2.ClickDispatcher, and the confirm button below uses
        // app.click.ClickDispatcher. Each gets this fragment and its own integer.
        view.findViewById(R.id.btn_cancel)
            .setOnClickListener(new ClickDispatcher(this, 23));

        view.findViewById(R.id.btn_confirm)
            .setOnClickListener(new app.click.ClickDispatcher(this, 27));
    }

    @Override
    public final void onResume() {
        super.onResume();

        final Window window = getDialog() != null ? getDialog().getWindow() : null;
        if(window != null) {
            final WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A dim of 0.4 shades the background more heavily than the message dialog's 0.1.
            window.setDimAmount(0.4f);
        }

        // As in the loading dialog, cancellation is disabled on both the fragment and the live
        // dialog.
        setCancelable(false);
        if(getDialog() != null) {
            getDialog().setCancelable(false);
        }
    }

    public PermissionRequestDialog() {
        // Passing the layout to the superclass lets DialogFragment inflate it itself.
        super(R.layout.dialog_permission_request);
    }
}
