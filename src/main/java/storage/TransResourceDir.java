/*
 * Manages one transfer resource on disk: a directory under the app's resource storage, named by a
 * millisecond time, holding meta.json with the TransResource description and one <type>.list file
 * per data type, each line a JSON object. create reserves a new directory and writes fresh
 * metadata, while open and the constructor read an existing one. The get methods load a type's
 * list lazily and cache it; saveFiles and saveMedia write a list, store its totals in the matching
 * TransData and rewrite meta.json, so the cache, list file and metadata stay in step.
 */
package storage;

import android.util.Log;

import common.ErrorCode;
import model.TransResourceType;

import com.google.gson.Gson;
import com.quavetia.app.transfer.bo.trans.MediaItem;
import com.quavetia.app.transfer.bo.trans.TransData;
import com.quavetia.app.transfer.bo.trans.TransResource;
import com.quavetia.app.transfer.bo.trans.app.AppInfo;
import com.quavetia.app.transfer.bo.trans.call.CallLogInfo;
import com.quavetia.app.transfer.bo.trans.contact.Contact;
import com.quavetia.app.transfer.bo.trans.file.FileData;
import com.quavetia.app.transfer.bo.trans.sms.SmsData;

import app.transfer.error.TransException;
import app.transfer.estimate.TransferEstimate;

import util.FileUtils;

import app.App;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class TransResourceDir {
    /**
     * One Gson instance, shared by all instances, handles meta.json and every list line.
     */
    public static final Gson gson = new Gson();
    public final TransResource resource;
    public final File dir;
    /**
     * Taken from the metadata, not from the directory name; for directories made by create, both
     * hold the same time.
     */
    public final long time;
    /** The resource's id as a task names it: its time. */
    public final long resourceId;

    /**
     * Reads dir/meta.json and raises RESOURCE_NOT_FOUND through doAssert when the file is absent
     * or its JSON yields null.
     */
    public TransResourceDir(File dir) throws TransException {
        this.dir = dir;
        File meta = new File(dir, "meta.json");
        ErrorCode.RESOURCE_NOT_FOUND.doAssert(meta.exists());
        String data = FileUtils.readFileToString(meta);
        this.resource = (TransResource) gson.fromJson(data, TransResource.class);
        ErrorCode.RESOURCE_NOT_FOUND.doAssert(this.resource != null);
        this.time = this.resource.getTime();
        this.resourceId = this.time;
    }

    public static TransResourceDir create() throws TransException {
        // Starting at now plus one and pre-decrementing makes now the first candidate; with now at
        // 5000, the names 5000, 4999, 4998 and so on are tried until one is free.
        long time = System.currentTimeMillis() + 1;
        // Walk back from now until a free directory name can be created
        while (true) {
            File dir = new File(App.Holder.instance.storageDirs.resourceDir, Long.toString(--time));
            if (dir.exists()) {
                continue;
            }
            if (dir.mkdir()) {
                File meta = new File(dir, "meta.json");
                TransResource resource = TransResource.create(time);

                // The metadata is written before the constructor runs, because the constructor
                // requires meta.json to exist.
                FileUtils.writeStringToFile(meta, gson.toJson(resource));

                return new TransResourceDir(dir);
            }
            Log.w("a", "create res dir fail: " + dir.getPath());
            // Only a name taken meanwhile is worth another try; otherwise the parent cannot hold it.
            ErrorCode.RESOURCE_NOT_FOUND.doAssert(dir.exists());
        }
    }

    public static TransResourceDir open(long time) throws TransException {
        File dir = new File(App.Holder.instance.storageDirs.resourceDir, Long.toString(time));
        return new TransResourceDir(dir);
    }

    /**
     * Names the list file after the type's name(), for example contact.list for contact.
     */
    public File listFile(TransResourceType type) {
        String path = String.format("%s.list", type.name());
        return new File(this.dir, path);
    }

    /**
     * Caches for each list, where null means not read yet. Each getter fills its cache once, and
     * files and media are also replaced by saveFiles and saveMedia, so later changes to a file on
     * disk are not picked up.
     */
    public List<Contact> contacts = null;
    public List<CallLogInfo> callLogs = null;
    public List<AppInfo> apps = null;
    public List<MediaItem> media = null;
    public List<SmsData> sms = null;
    public List<FileData> files = null;

    /**
     * Reads contact.list once. A missing file gives an empty list that is still cached, and lines
     * that parse to null are dropped. The other getters follow the same pattern for their own
     * type.
     */
    public List<Contact> getContacts() {
        if (contacts == null) {
            File file = listFile(TransResourceType.contact);
            ArrayList<Contact> ret = new ArrayList<>();
            if (file.exists()) {
                ArrayList<String> list = (ArrayList<String>) FileUtils.readLines(file);
                for (String line : list) {
                    Contact con = (Contact) gson.fromJson(line, Contact.class);
                    if (con != null) ret.add(con);
                }
            }
            contacts = ret;
        }
        return contacts;
    }

    public List<CallLogInfo> getCallLogs() {
        if (callLogs == null) {
            File file = listFile(TransResourceType.callLog);
            ArrayList<CallLogInfo> ret = new ArrayList<>();
            if (file.exists()) {
                ArrayList<String> list = (ArrayList<String>) FileUtils.readLines(file);
                for (String line : list) {
                    CallLogInfo con = (CallLogInfo) gson.fromJson(line, CallLogInfo.class);
                    if (con != null) ret.add(con);
                }
            }
            callLogs = ret;
        }
        return callLogs;
    }

    public List<AppInfo> getApps() {
        if (apps == null) {
            // Apps are stored under the apk type, so their list file is apk.list.
            File file = listFile(TransResourceType.apk);
            ArrayList<AppInfo> ret = new ArrayList<>();
            if (file.exists()) {
                ArrayList<String> list = (ArrayList<String>) FileUtils.readLines(file);
                for (String line : list) {
                    AppInfo con = (AppInfo) gson.fromJson(line, AppInfo.class);
                    if (con != null) ret.add(con);
                }
            }
            apps = ret;
        }
        return apps;
    }

    public List<MediaItem> getMedia() {
        if (media == null) {
            File file = listFile(TransResourceType.media);
            ArrayList<MediaItem> ret = new ArrayList<>();
            if (file.exists()) {
                ArrayList<String> list = (ArrayList<String>) FileUtils.readLines(file);
                for (String line : list) {
                    MediaItem con = (MediaItem) gson.fromJson(line, MediaItem.class);
                    if (con != null) ret.add(con);
                }
            }
            media = ret;
        }
        return media;
    }

    public List<SmsData> getSms() {
        if (sms == null) {
            File file = listFile(TransResourceType.sms);
            ArrayList<SmsData> ret = new ArrayList<>();
            if (file.exists()) {
                ArrayList<String> list = (ArrayList<String>) FileUtils.readLines(file);
                for (String line : list) {
                    SmsData con = (SmsData) gson.fromJson(line, SmsData.class);
                    if (con != null) ret.add(con);
                }
            }
            sms = ret;
        }
        return sms;
    }

    public List<FileData> getFiles() {
        if (files == null) {
            File file = listFile(TransResourceType.file);
            ArrayList<FileData> ret = new ArrayList<>();
            if (file.exists()) {
                ArrayList<String> list = (ArrayList<String>) FileUtils.readLines(file);
                for (String line : list) {
                    FileData con = (FileData) gson.fromJson(line, FileData.class);
                    if (con != null) ret.add(con);
                }
            }
            files = ret;
        }
        return files;
    }

    /**
     * Rewrites meta.json from the in-memory resource; changes made to its TransData entries are
     * not on disk until this runs.
     */
    public void saveMeta() {
        File meta = new File(this.dir, "meta.json");
        FileUtils.writeStringToFile(meta, gson.toJson(resource));
    }

    /**
     * Keeps the given list object as the cache and rewrites file.list with one JSON line per item.
     * The size is the sum of item sizes, and the estimate sums estimateMillis for each item, plus
     * one estimateMillis(0) for a non-empty list. For sizes 100 and 200: size is 300, count is 2,
     * and time is est(100) + est(200) + est(0).
     */
    public void saveFiles(ArrayList<FileData> files) {
        this.files = files;
        long size = 0;
        long time = 0;
        TransResourceType type = TransResourceType.file;

        File list = listFile(type);
        ArrayList<String> lines = new ArrayList<>();

        for (FileData info : files) {
            long sz = info.getSize();
            size += sz;
            time += TransferEstimate.estimateMillis(sz);
            lines.add(gson.toJson(info));
        }
        FileUtils.writeLines(list, lines);

        TransData data = resource.getData(type);
        // When the resource has no TransData entry for this type, the list file is still written
        // but meta.json is left unchanged.
        if (data != null) {
            int count = lines.size();

            if (count > 0) time += TransferEstimate.estimateMillis(0);

            // This is read after writeLines, so it is the byte length of the list just written.
            data.setListSize(list.length());
            data.setSize(size);
            data.setCount(count);
            data.setEstimateTime(time);
            saveMeta();
        }
    }

    /**
     * Same steps as saveFiles for the media type: caches the list, writes media.list, then records
     * count, list length, total size and estimate in the media TransData and saves the metadata.
     */
    public void saveMedia(ArrayList<MediaItem> files) {
        this.media = files;

        TransResourceType type = TransResourceType.media;

        File list = listFile(type);
        ArrayList<String> lines = new ArrayList<>();

        long size = 0;
        long time = 0;

        for (MediaItem file : files) {
            long img = file.getSize();
            size += img;
            time += TransferEstimate.estimateMillis(img);
            lines.add(gson.toJson(file));
        }

        FileUtils.writeLines(list, lines);

        TransData data = resource.getData(TransResourceType.media);
        if (data != null) {
            int count = lines.size();

            if (count > 0) time += TransferEstimate.estimateMillis(0);

            data.setCount(count);
            data.setListSize(list.length());
            data.setSize(size);
            data.setEstimateTime(time);
            saveMeta();
        }
    }

    /** Keeps and writes the file list, as saveFiles does. */
    public void setFiles(ArrayList<FileData> files) {
        saveFiles(files);
    }

    /** Keeps and writes the media list, as saveMedia does. */
    public void setMedia(ArrayList<MediaItem> media) {
        saveMedia(media);
    }
}
