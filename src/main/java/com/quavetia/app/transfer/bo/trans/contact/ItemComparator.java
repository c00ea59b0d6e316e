package com.quavetia.app.transfer.bo.trans.contact;

import java.io.File;
import java.util.Comparator;

import util.PinyinComparator;

/**
 * Orders the entries of a folder listing: folders first, then by name through the pinyin of its
 * first character.
 */
public final class ItemComparator implements Comparator<File> {

    public final int kind;

    public ItemComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(File o1, File o2) {
        if (o1.isDirectory() != o2.isDirectory()) {
            return o1.isDirectory() ? -1 : 1;
        }
        return PinyinComparator.comparePinyin(o1.getName(), o2.getName());
    }
}
