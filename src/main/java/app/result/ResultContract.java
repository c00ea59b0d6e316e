package app.result;

import android.content.Context;
import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContract;

/**
 * An activity result contract that also handles its own result: one object builds the intent,
 * reads the result and acts on it.
 */
public abstract class ResultContract extends ActivityResultContract<Object, Object>
        implements ActivityResultCallback<Object> {

    public abstract Intent createIntent(ComponentActivity context, Object input);

    public abstract Object parseResult(Intent intent, int resultCode);

    public abstract void onResult(Object output);

    @Override
    public final Intent createIntent(Context context, Object input) {
        return createIntent((ComponentActivity) context, input);
    }

    @Override
    public final Object parseResult(int resultCode, Intent intent) {
        return parseResult(intent, resultCode);
    }

    @Override
    public final void onActivityResult(Object result) {
        onResult(result);
    }
}
