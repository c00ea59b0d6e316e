package listener;

import android.view.View;

import com.quavetia.app.transfer.widget.NumberInput;

/**
 * Click on the keypad's backspace key: passes the key to the keypad.
 */
public final class BackspaceListener implements View.OnClickListener {
    public final NumberInput input;
    public final int key;

    public BackspaceListener(NumberInput input, int key) {
        this.input = input;
        this.key = key;
    }

    @Override
    public void onClick(View v) {
        input.onKeyPressed(key);
    }
}
