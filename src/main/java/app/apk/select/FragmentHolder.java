/*
 * Holder creator that keeps a reference to the ApkSelectFragment whose CallLogAdapter it is passed
 * to.
 */
package app.apk.select;

import app.apk.AppViewHolder;

public final class FragmentHolder extends AppViewHolder.AppViewHolderCreator {
    public final ApkSelectFragment fragment;

    public FragmentHolder(ApkSelectFragment fragment) {
        this.fragment = fragment;
    }
}
