package com.quavetia.app.transfer.page.trans;

import android.database.Cursor;
import android.database.MatrixCursor;

import androidx.core.content.FileProvider;

import com.quavetia.app.transfer.bo.DeviceInfo;
import com.quavetia.app.transfer.bo.trans.TransData;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import app.db.TransResultRepo;
import model.TransResourceType;
import storage.TransResourceDir;
import storage.TransTaskDir;
import util.FileUtils;

/**
 * A task as the receive side stores it: the sender's resource (meta.json and one list file per
 * type, written as the send side writes them) moved into a receiving task folder with its
 * progress file and task row, plus the per-item TransResult rows of the saved items.
 */
public final class ReceivedTask {
    public final TransTaskDir dir;
    public final long id;

    private ReceivedTask(TransTaskDir dir) {
        this.dir = dir;
        this.id = dir.task.getId();
    }

    /** One list file per type: items are the app's own records, each written as one JSON line. */
    public static ReceivedTask of(TransResourceType type, List<?> items, long size) throws Exception {
        return make(type, items, size, false);
    }

    /** The same resource as the send side's own task holds it (the detail pages of the sender). */
    public static ReceivedTask sending(TransResourceType type, List<?> items, long size) throws Exception {
        return make(type, items, size, true);
    }

    private static ReceivedTask make(TransResourceType type, List<?> items, long size, boolean src) throws Exception {
        // FileProvider keeps its roots in a static cache, and each test has its own storage dirs.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        TransResourceDir res = TransResourceDir.create();
        File list = res.listFile(type);
        ArrayList<String> lines = new ArrayList<>();
        for (Object item : items) lines.add(TransResourceDir.gson.toJson(item));
        FileUtils.writeLines(list, lines);
        TransData data = res.resource.getData(type);
        data.setCount(lines.size());
        data.setListSize(list.length());
        data.setSize(size);
        res.saveMeta();
        return new ReceivedTask(TransTaskDir.create(null, res.time, DeviceInfo.parse("OldPhone"), null, src));
    }

    /** The item's saved copy, as ProgressSaveConsumer records it. */
    public void saved(TransResourceType type, String key, String path) {
        TransResultRepo.markSuccess(TransResultRepo.createResult(new TransResultRepo(id), type, key), path);
    }

    /** One record read by the app's own fromCursor from a provider row with these columns. */
    public static <T> T read(Function<Cursor, T> fromCursor, String[] columns, Object... values) {
        try (MatrixCursor cursor = new MatrixCursor(columns)) {
            cursor.addRow(values);
            cursor.moveToFirst();
            return fromCursor.apply(cursor);
        }
    }
}
