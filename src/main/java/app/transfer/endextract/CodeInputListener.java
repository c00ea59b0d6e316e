/*
 * Callback passed to the code entry NumberInput; it keeps a reference to the ConnectFragment that
 * created it.
 */
package app.transfer.endextract;

import com.quavetia.app.transfer.widget.NumberInput;

public final class CodeInputListener implements NumberInput.NumberInputCallback {
    public final ConnectFragment owner;

    public CodeInputListener(ConnectFragment owner) {
        this.owner = owner;
    }
}
