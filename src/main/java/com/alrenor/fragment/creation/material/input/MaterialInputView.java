/*
 * Builds one form row from a SettingProperty and chooses its layout from the property's input
 * type. The row is either a tappable label that opens a list picker or an editable field with an
 * optional unit or character counter. Both picker choices and text edits pass through setNewValue,
 * which trims them before storing. When the row itself takes focus, it forwards focus to its label
 * or field and opens the picker or the keyboard.
 */
package com.alrenor.fragment.creation.material.input;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.leimuliya.app.R;
import com.alrenor.model.community.SettingProperty;
import com.alrenor.view.IndicateLimitEditText;
import com.alrenor.view.SelectDialog;

import base.lib.util.DeviceUtils;

/**
 * One form row bound to a SettingProperty, shown as a picker, a single line or a multi-line field.
 * Edits are written straight into property.inputValue, so the caller reads results from that
 * same object.
 */
public class MaterialInputView extends FrameLayout implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, SelectDialog.OnSelectListener {
    private final SettingProperty property;
    private final String hint;
    private final IndicateLimitEditText input;
    private final TextView radio;
    private final SettingProperty.InputType inputType;
    private SelectDialog popup;

    public MaterialInputView(Context context, @NonNull SettingProperty property, boolean showLine) {
        super(context);
        // Letting the row itself take focus in touch mode is what lets onFocusChange forward focus
        // to the child control.
        setFocusableInTouchMode(true);
        this.property = property;
        View root = LayoutInflater.from(context).inflate(R.layout.view_creation_material_input_item, this, false);
        TextView name = (TextView) root.findViewById(R.id.name);
        input = (IndicateLimitEditText) root.findViewById(R.id.input);
        radio = (TextView) root.findViewById(R.id.radio);
        TextView unit = (TextView) root.findViewById(R.id.unit);
        if (!showLine) {
            root.findViewById(R.id.line).setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        name.setText(property.name + ":");
        // The hint joins the required marker and the input tips with a comma. For a required field
        // with tips "max 20" it reads the required string followed by ", max 20", and with neither
        // it is empty.
        StringBuilder hintBuilder = new StringBuilder();
        if (this.property.isRequired()) {
            hintBuilder.append(getResources().getString(R.string.hint_required));
        }
        if (!TextUtils.isEmpty(this.property.inputTips)) {
            if (hintBuilder.length() > 0) {
                hintBuilder.append(", ");
            }
            hintBuilder.append(this.property.inputTips);
        }
        hint = hintBuilder.toString();

        // Digital properties restrict the keyboard to numbers before the type-specific setup below
        // runs.
        if (property.isDigital()) {
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        inputType = property.getInputType();
        switch (inputType) {
            case RADIO:
                layoutParams.height = DeviceUtils.dpToPx(context, 50.0F);
                radio.setVisibility(View.VISIBLE);
                radio.setOnClickListener(this);
                input.setVisibility(View.GONE);

                // Showing the initial value this way also stores its trimmed form in inputValue
                // right away.
                setRadioValue(property.originalValue);
                break;
            case SINGLE_LINE:
                layoutParams.height = DeviceUtils.dpToPx(context, 50.0F);
                radio.setVisibility(View.GONE);
                input.setVisibility(View.VISIBLE);
                input.setSingleLine(true);
                input.setHint(hint);
                // When a unit is shown, the counter is turned off even if inputMax is set.
                // Otherwise the counter and limit appear only for a positive inputMax.
                if (!TextUtils.isEmpty(property.unit)) {
                    unit.setVisibility(View.VISIBLE);
                    unit.setText(property.unit);
                    input.setShowCounter(false);
                } else {
                    unit.setVisibility(View.GONE);
                    if (property.inputMax > 0) {
                        input.setShowCounter(true);
                        input.setLimit(property.inputMax);
                    } else {
                        input.setShowCounter(false);
                    }
                }
                // The watcher is attached after setText, so the initial text does not pass through
                // setNewValue and inputValue changes only on later edits.
                input.setText(property.originalValue);
                input.addTextChangedListener(this);
                break;
            case MULTI_LINE:
                // Multi-line rows are 120dp tall, against 50dp for the other types, and never show
                // a unit.
                layoutParams.height = DeviceUtils.dpToPx(context, 120.0F);
                radio.setVisibility(View.GONE);
                unit.setVisibility(View.GONE);
                input.setVisibility(View.VISIBLE);
                input.setSingleLine(false);
                input.setHint(hint);
                if (property.inputMax > 0) {
                    input.setShowCounter(true);
                    input.setLimit(property.inputMax);
                } else {
                    input.setShowCounter(false);
                }
                input.setText(property.originalValue);
                input.addTextChangedListener(this);
                break;
        }
        addView(root);
        setOnFocusChangeListener(this);
    }

    public SettingProperty getMaterialProperty() {
        return property;
    }

    private void setRadioValue(String text) {
        setNewValue(text);
        // An empty value shows the hint in the tertiary color so the label reads as a placeholder.
        if (TextUtils.isEmpty(text)) {
            radio.setTextColor(getResources().getColor(R.color.text_normal_tertiary));
            radio.setText(hint);
        } else {
            radio.setTextColor(getResources().getColor(R.color.text_normal_primary));
            radio.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == radio) {
            showPopup();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Null stays null; otherwise surrounding whitespace is dropped, so "  12 " is stored as "12".
     */
    private void setNewValue(String newTrimmed) {
        if (newTrimmed != null) {
            newTrimmed = newTrimmed.trim();
        }
        if (!TextUtils.equals(newTrimmed, property.inputValue)) {
            property.inputValue = newTrimmed;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        setNewValue(s != null ? s.toString() : null);
    }

    @Override
    public void onSelect(int position, String value) {
        setRadioValue(value);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus acts: the row asks its ancestors to bring its bounds on screen, then
        // passes focus to the picker label or the text field.
        if (hasFocus) {
            requestRectangleOnScreen(new Rect(getLeft(), getTop(), getRight(), getBottom()));
            switch (inputType) {
                case RADIO:
                    radio.requestFocus();
                    showPopup();
                    break;
                case SINGLE_LINE:
                case MULTI_LINE:
                    input.requestFocus();
                    DeviceUtils.showKeyboard(input);
                    break;
            }
        }
    }

    // options are separated by '|'; the dialog is created lazily on first use
    private void showPopup() {
        // If valueLimits is empty, no dialog is made and nothing shows, and the check is repeated
        // on each call. For "A|B|C" the dialog lists three options; the pipe is escaped because
        // split takes a regular expression.
        SelectDialog popup = this.popup;
        if (popup == null) {
            String valueLimits = property.valueLimits;
            if (!TextUtils.isEmpty(valueLimits)) {
                popup = new SelectDialog(getContext(), valueLimits.split("\\|"));
                popup.setOnSelectListener(this);
                this.popup = popup;
            }
        }
        // The isShowing check keeps a second tap or focus event from showing the same dialog
        // again.
        if (popup != null && !popup.isShowing()) {
            popup.show();
        }
    }
}
