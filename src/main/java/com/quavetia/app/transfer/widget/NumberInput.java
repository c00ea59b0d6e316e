/*
 * Twelve-key numeric keypad in a 4x3 grid: digits 1 to 9 and 0, a backspace image for -1 and a
 * cancel label for -2. The constructor creates the key views with placeholder sizes; onSizeChanged
 * sizes and places them once the real size is known. onKeyPressed requires the callback to be a
 * CodeInputListener and edits its owning ConnectFragment's code list, refreshing its code views.
 * When the last slot is filled it joins the digits and runs MultiTaskHandler on the io scheduler,
 * with results delivered on the main thread to the fragment.
 */
package com.quavetia.app.transfer.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.emoji2.text.l_2;

import app.click3.CallbackDispatcher;

import contact.install.IndexClickListener;

import com.quavetia.app.wykc.R;

import app.transfer.endextract.CodeInputListener;
import app.transfer.endextract.ConnectFragment;
import app.transfer.endextract.ConnectViewModel;

import app.transfer.dispatch.UiDispatcher;

import login.flow.MultiTaskHandler;

import java.util.ArrayList;

import listener.BackspaceListener;

import app.transfer.net.TransSession;

import io.reactivex.Single;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;


public class NumberInput extends RelativeLayout {
    /**
     * Read row by row; -1 marks backspace and -2 cancel, so they flank 0 in the bottom row.
     */
    public static final int[] KEYS = {
            1, 2, 3,
            4, 5, 6,
            7, 8, 9,
            -1, 0, -2
    };

    public NumberInputCallback callback;
    public final int padding;
    public final ArrayList<View> keyViews = new ArrayList<>();

    public interface NumberInputCallback {
    }

    public void setCallback(NumberInputCallback callback) {
        this.callback = callback;
    }

    public NumberInput(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        this.padding = Math.round(density * 2);
        setPadding(padding, padding, padding, padding);

        for (int index = 0, size = KEYS.length; index < size; index++) {
            int key = KEYS[index];
            // Placeholder 100 px size, replaced in onSizeChanged once the real size is known.
            int keyW = 100, keyH = 100;
            // Column 0 keeps the default start alignment, column 1 is centred and column 2 aligns
            // to the end.
            int hoz = index % 3;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(keyW, keyH);
            if (hoz == 1) {
                params.addRule(CENTER_HORIZONTAL);
            } else if (hoz == 2) {
                params.addRule(ALIGN_PARENT_END);
            }

            // Each key gets its own background drawable, which shows a light grey while pressed
            // and white otherwise.
            StateListDrawable stateEnter = new StateListDrawable();
            stateEnter.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0xffF4F4F4));
            stateEnter.addState(new int[]{}, new ColorDrawable(0xffFFFFFF));

            View button;
            if (key == -1) {
                AppCompatImageView image = new AppCompatImageView(getContext(), null);
                image.setImageResource(R.drawable.baseline_keyboard_backspace_24);
                image.setScaleType(ImageView.ScaleType.CENTER);
                image.setOnClickListener(new BackspaceListener(this, key));

                image.setBackground(stateEnter);
                {
                    image.setImageTintList(ColorStateList.valueOf(0xff818181));
                }
                button = image;
            } else {
                String text = String.valueOf(key);
                if (key == -2) {
                    text = "取消";
                }

                AppCompatTextView textView = new AppCompatTextView(getContext(), null);
                textView.setText(text);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                textView.setWidth(LayoutParams.MATCH_PARENT);
                textView.setHeight(LayoutParams.MATCH_PARENT);
                textView.setBackground(stateEnter);
                textView.setOnClickListener(new IndexClickListener(key, 2, this));
                button = textView;
            }

            this.addView(button, params);
            keyViews.add(button);
        }

        this.setBackgroundColor(0xffeeeeee);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        final int W = w, H = h;
        // A zero dimension would give meaningless key sizes, so layout waits for a real size.
        if (W == 0 || H == 0) {
            return;
        }

        int padding = this.padding;
        // Four gaps across and five down, e.g. 1080x800 with padding 5 gives keyW (1080-20)/3 =
        // 353 and keyH (800-25)/4 = 193.
        final int keyW = (W - padding * 4) / 3, keyH = (H - padding * 5) / 4;
        for (int index = 0, size = keyViews.size(); index < size; index++) {
            int hoz = index % 3;
            // Despite its name, col holds the row number.
            int col = index / 3;

            View button = keyViews.get(index);
            RelativeLayout.LayoutParams params = (LayoutParams) button.getLayoutParams();
            {
                params.width = keyW;
                params.height = keyH;
                // Rows are stacked by top margin, e.g. row 2 with keyH 193 and padding 5 starts at
                // 396.
                params.topMargin = (keyH + padding) * col;

                if (hoz == 1) {
                    params.addRule(CENTER_HORIZONTAL);
                } else if (hoz == 2) {
                    params.addRule(ALIGN_PARENT_END);
                }
            }
            this.updateViewLayout(button, params);
        }

        this.post(new l_2(this, 9));
    }

    public final void onKeyPressed(int key) {
        NumberInputCallback callback = this.callback;
        // Without a callback every key press is ignored.
        if (callback == null) {
            return;
        }

        if (key == -1) {
            // Any other callback type fails here with a ClassCastException.
            CodeInputListener ctl = ((CodeInputListener) callback);
            ConnectFragment frag = ctl.owner;
            ArrayList<Integer> keys = frag.codes;
            int index = keys.size();
            // Backspace on an empty code does nothing.
            if (index <= 0) {
                return;
            }

            if (index < frag.codeViews.size()) {
                keys.remove(index - 1);
                frag.refreshCodeViews();
            }
        } else {
            ConnectFragment frag = ((CodeInputListener) callback).owner;
            // Cancel hands control to the fragment's back handling and adds no digit.
            if (key == -2) {
                frag.onBackPressed();
                return;
            }

            int max = frag.codeViews.size();
            ArrayList<Integer> inputs = frag.codes;
            // Digits pressed once every slot is filled are ignored.
            if (inputs.size() >= max) {
                return;
            }

            inputs.add(key);
            frag.refreshCodeViews();

            // The code is only submitted by the key that fills the last slot, e.g. the fourth
            // digit when there are four code views.
            if (inputs.size() != max) {
                return;
            }

            // Joins the digits with no separator, e.g. [1, 2, 3, 4] becomes "1234".
            final String code = TextUtils.join("", inputs);
            {
                ConnectViewModel viewModel = frag.viewModel;
                TransSession session = viewModel.connection;
                Single source;
                // Without a connection the error goes straight to the error consumer below.
                if (session == null) {
                    source = Single.error(new Exception("未连接设备"));
                } else {
                    // The work runs on the io scheduler and its result is observed on the main
                    // thread.
                    Single scheduled = Single.create(new MultiTaskHandler(viewModel, session, code))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
                    CallbackDispatcher onResult = new CallbackDispatcher(viewModel, 11);
                    // The view model's dispatcher runs on success before the fragment's success
                    // consumer.
                    source = scheduled.doOnSuccess(onResult);
                }

                // subscribe starts the work; the returned Disposable feeds only this log line.
                Log.d("c", "extract task start: " + source
                        .subscribe(new CallbackDispatcher(frag, 10), new UiDispatcher(frag, 6)).hashCode());
            }
        }
    }
}
