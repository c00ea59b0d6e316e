package model;

import com.quavetia.app.wykc.R;

/**
 * The kinds of data a transfer carries. The enum name is also the name of the type's list file
 * ("contact.list") and of the TransData entry in a resource's meta.json.
 */
public enum TransResourceType {
    contact,
    callLog,
    sms,
    media,
    apk,
    file;

    public static int getIcon(TransResourceType type) {
        switch (type) {
            case contact:
                return R.drawable.ic_res_contact;
            case callLog:
                return R.drawable.ic_res_call_log;
            case sms:
                return R.drawable.ic_res_sms;
            case media:
                return R.drawable.ic_res_media;
            case apk:
                return R.drawable.ic_res_apk;
            default:
                return R.drawable.ic_res_file;
        }
    }

    public static String getLabel(TransResourceType type) {
        switch (type) {
            case contact:
                return "联系人";
            case callLog:
                return "通话记录";
            case sms:
                return "短信";
            case media:
                return "照片视频";
            case apk:
                return "应用";
            default:
                return "文件";
        }
    }

    /**
     * Text of the action a finished row offers: importing the received records, installing the
     * received apps, or viewing the received media and files.
     */
    public static String getOptionAction(TransResourceType type) {
        switch (type) {
            case contact:
            case callLog:
            case sms:
                return "导入";
            case apk:
                return "安装";
            default:
                return "查看";
        }
    }
}
