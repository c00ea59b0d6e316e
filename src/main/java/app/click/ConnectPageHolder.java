/*
 * Adapter factory that holds the TransTaskFragment page it was created for.
 */
package app.click;

import com.quavetia.app.transfer.page.home.connect.TransTaskFragment;

public final class ConnectPageHolder extends TransTaskViewHolder.TransTaskAdapterFactory {

    public final TransTaskFragment page;

    public ConnectPageHolder(TransTaskFragment page) {
        this.page = page;
    }
}
