package listener;

import android.view.View;

import com.quavetia.app.transfer.widget.InputEditor;

/**
 * Outlines the InputEditor in the primary colour while its text field has focus.
 */
public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final InputEditor editor;

    public FocusChangeListener(InputEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        editor.setStrokeColor(hasFocus ? editor.primaryColor : editor.strokeColor);
    }
}
