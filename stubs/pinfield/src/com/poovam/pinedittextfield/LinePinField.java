/*
 * Stand-in for the pin field library (package com.poovam.pinedittextfield): see PinField.
 */
package com.poovam.pinedittextfield;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pin field drawn as one line under the digits, the plain EditText underline.
 */
public class LinePinField extends PinField {

    public LinePinField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
