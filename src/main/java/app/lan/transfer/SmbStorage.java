/*
 * Maps transferred items onto files in an SMB share through jcifs. The constructor logs in as
 * guest when no user name is given, otherwise with the user name and password. It then creates a
 * folder named after this device and the task id under the given root, and every later path is
 * resolved under that folder. Media, APK and generic files each go into their own fixed subfolder.
 * A temp flag appends ".tmp" and removes any file already at that name. Names taken from items
 * pass through checkedName first; URL and host errors are mostly rethrown as RuntimeException,
 * while SmbException reaches the caller.
 */
package app.lan.transfer;

import android.text.TextUtils;

import com.quavetia.app.transfer.bo.DeviceInfo;
import com.quavetia.app.transfer.bo.trans.MediaItem;
import com.quavetia.app.transfer.bo.trans.app.AppInfo;
import com.quavetia.app.transfer.bo.trans.file.FileData;

import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import jcifs.context.BaseContext;
import jcifs.context.CIFSContextCredentialWrapper;
import jcifs.smb.NtlmPasswordAuthenticator;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileOutputStream;

import util.SmbConfig;

public final class SmbStorage{
    public final SmbFile root;
    public final String userName;
    public final String password;
    public final long taskId;

    public SmbStorage(String userName,String password,String rootDir,long taskId) throws MalformedURLException, UnknownHostException, SmbException {
        new log.Logger(SmbStorage.class.getSimpleName());
        NtlmPasswordAuthenticator auth;
        // TextUtils.isEmpty treats both null and "" as no user, so either gives a guest login and
        // the password is ignored.
        if(TextUtils.isEmpty(userName)){
            auth=new NtlmPasswordAuthenticator(null,null,null,NtlmPasswordAuthenticator.AuthenticationType.GUEST);
        }else {
            auth=new NtlmPasswordAuthenticator(null,userName,password);
        }
        BaseContext baseContext=new BaseContext(SmbConfig.jcifsConfig);
        CIFSContextCredentialWrapper context=new CIFSContextCredentialWrapper(baseContext,auth);
        this.userName=userName;
        this.password=password;
        this.taskId=taskId;
        String fold=taskFolderName(taskId);
        SmbFile parent=new SmbFile(rootDir,context);
        SmbFile rootFile=new SmbFile(parent,fold);
        this.root=rootFile;
        // The folder is created during construction, so later lookups can assume the task folder
        // exists.
        if (!rootFile.exists()){
            rootFile.mkdirs();
        }
    }

    public final SmbFile getMediaFile(MediaItem mediaItem, boolean temp) throws SmbException {
        String dir = mediaItem.getDirName();
        SmbFile parent;
        try {
            parent = new SmbFile(this.root, "/\u7167\u7247\u548c\u89C6\u9891");
            if (!parent.exists()) {
                parent.mkdirs();
            }
        } catch (UnknownHostException | MalformedURLException e) {
            throw new RuntimeException(e);
        }
        SmbFile parentFile = null;
        // A null or empty dir name places the file directly in the media folder.
        if (TextUtils.isEmpty(dir)) {
            parentFile = parent;
        } else {
            checkedName(dir);
            // If building or creating the subfolder throws, the exception is swallowed and
            // parentFile stays null, so the file falls back to the media folder.
            try {
                SmbFile dirFile = new SmbFile(parent, "/" + dir);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                parentFile = dirFile;
            } catch (MalformedURLException | SmbException | UnknownHostException unused) {
            }
        }
        if (parentFile != null) {
            parent = parentFile;
        }
        String nameFormat = "%s%s";
        Object[] nameArgs = new Object[]{checkedName(mediaItem.getFileName()), temp ? ".tmp" : ""};
        String name = String.format(Locale.US, nameFormat, Arrays.copyOf(nameArgs, nameArgs.length));
        try {
            SmbFile target = new SmbFile(parent, "/" + name);
            // Only temp targets are cleared ahead of time; a final-name target is returned as is,
            // even if a file already exists there.
            if (temp && target.exists()) {
                target.delete();
            }
            return target;
        } catch (MalformedURLException | UnknownHostException e2) {
            throw new RuntimeException(e2);
        }
    }

    public final SmbFile getApkFile(AppInfo appInfo, boolean temp) throws SmbException {
        SmbFile parent;
        try {
            parent = new SmbFile(this.root, "/\u5B89\u88C5\u5305");
            if (!parent.exists()) {
                parent.mkdirs();
            }
        } catch (UnknownHostException | MalformedURLException e) {
            throw new RuntimeException(e);
        }
        String nameFormat = "%s-%s.apk%s";
        // Name comes first, then version: name "chat" and version "2.1" give "chat-2.1.apk", or
        // "chat-2.1.apk.tmp" when temp is set.
        Object[] nameArgs = new Object[]{checkedName(appInfo.getName()), checkedName(appInfo.getVersion()), temp ? ".tmp" : ""};
        String name = String.format(Locale.US, nameFormat, Arrays.copyOf(nameArgs, nameArgs.length));
        try {
            SmbFile target = new SmbFile(parent, "/" + name);
            if (temp && target.exists()) {
                target.delete();
            }
            return target;
        } catch (MalformedURLException | UnknownHostException e2) {
            throw new RuntimeException(e2);
        }
    }

    public final SmbFileOutputStream openOutputStream(String rel) throws SmbException {
        try {
            SmbFile file = new SmbFile(this.root, "/" + checkedName(rel));
            // Any existing file is deleted first, so the stream writes a fresh file.
            if (file.exists()) {
                file.delete();
            }
            return new SmbFileOutputStream(file);
        } catch (UnknownHostException | MalformedURLException e) {
            throw new RuntimeException(e);
        }
    }

    public final SmbFile getFile(FileData fs, boolean temp) throws SmbException {
        String fileName = checkedName(fs.getName());
        SmbFile dir;
        try {
            dir = new SmbFile(this.root, "/\u6587\u4EF6");
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (UnknownHostException | MalformedURLException e) {
            throw new RuntimeException(e);
        }
        // Probes plain names, without ".tmp", from index 0 upward until one is free. With "a.txt"
        // and "a.1.txt" present, the index ends at 2 and the target is "a.2.txt". Each probe is a
        // separate exists call on the share.
        int index = 0;
        while (true) {
            try {
                if (!new SmbFile(dir, "/" + indexedName(index, fileName)).exists()) {
                    break;
                }
                index++;
            } catch (MalformedURLException | UnknownHostException e2) {
                throw new RuntimeException(e2);
            }
        }
        String name = indexedName(index, fileName);
        String nameFormat = "%s%s";
        Object[] nameArgs = new Object[]{name, temp ? ".tmp" : ""};
        String formatted = String.format(Locale.US, nameFormat, Arrays.copyOf(nameArgs, nameArgs.length));
        try {
            SmbFile target = new SmbFile(dir, "/" + formatted);
            // The free slot was found for the final name, so in the example above the temp file is
            // "a.2.txt.tmp", and only a leftover temp is removed.
            if (temp && target.exists()) {
                target.delete();
            }
            return target;
        } catch (MalformedURLException | UnknownHostException e3) {
            throw new RuntimeException(e3);
        }
    }

    // Puts the index before the last extension, e.g. "a.txt" -> "a.1.txt"; names without a dot get it appended
    public static String indexedName(int index, String name) {
        if (index <= 0) {
            return name;
        }
        // split drops trailing empty parts, so "a." becomes ["a"] and index 1 gives "a.1". A
        // leading dot keeps an empty first part, so ".cfg" gives ".1.cfg". "a.b.txt" with index 2
        // gives "a.b.2.txt".
        List<String> parts=new ArrayList<>(Arrays.asList(name.split("\\.")));
        if (parts.size() > 1) {
            parts.add(parts.size() - 1, String.valueOf(index));
        } else {
            parts.add(String.valueOf(index));
        }
        return TextUtils.join(".", parts);
    }

    private static String checkedName(String name) {
        // Null passes through unchanged. A segment equal to ".." between slashes or backslashes is
        // rejected, so "x/../y" throws, while "..x" and "a..b" are allowed.
        if (name == null) {
            return null;
        }
        for (String part : name.split("[/\\\\]")) {
            if (part.equals("..")) {
                throw new IllegalArgumentException("invalid path segment in name: " + name);
            }
        }
        return name;
    }

    public static String taskFolderName(long id){
        String name=DeviceInfo.getInstance().getDeviceName();
        // For device name "phone" and id 42 this yields "phone-42".
        return String.format(Locale.US,"%s-%d",name,id);
    }

}
