/*
 * Dialog preference that edits a persisted integer with a centered NumberPicker limited to 10
 * through 120. onCreateDialogView creates the picker and onBindDialogView then sets its range and
 * current value, so picker is non-null only once a dialog has been built. On confirm the new value
 * is offered to the change listener and, if accepted, stored both in value and in preferences
 * through saveValue; the default is 10 wherever none is given.
 */
package com.belvolin.proxy.vpn.fast.util;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

public class NumberPickerPreference extends DialogPreference {
    private int value;
    private NumberPicker picker;

    public NumberPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public NumberPickerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getValue() {
        return value;
    }

    /**
     * Keeps the in-memory value and the persisted int in step.
     */
    public void saveValue(int value) {
        this.value = value;
        persistInt(value);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        picker.setMinValue(10);
        picker.setMaxValue(120);
        // Scrolling past 120 goes back to 10, and below 10 goes to 120.
        picker.setWrapSelectorWheel(true);
        picker.setValue(getValue());
    }

    @Override
    protected View onCreateDialogView() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                WRAP_CONTENT, WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        picker = new NumberPicker(getContext());
        picker.setLayoutParams(params);

        FrameLayout dialogView = new FrameLayout(getContext());
        dialogView.addView(picker);

        return dialogView;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // Clearing focus commits a number typed into the picker's text field before getValue
            // reads it.
            picker.clearFocus();
            int newValue = picker.getValue();
            // A listener that returns false vetoes the change, leaving both the field and the
            // stored value as they were.
            if (callChangeListener(newValue)) {
                saveValue(newValue);
            }
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, 10);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // Restoring reads the stored int, or 10 if none is stored; otherwise the default from
        // onGetDefaultValue is used and saved.
        saveValue(restoreValue ? getPersistedInt(10) : (int) defaultValue);
    }
}
