/*
 * Stand-in for the pin field library (package com.poovam.pinedittextfield), which no registry here
 * serves: a small working replacement with only what the app calls. See README.md, "Stand-ins".
 */
package com.poovam.pinedittextfield;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText for a fixed number of digits that reports the code once all of them are entered.
 */
public class PinField extends EditText {

    /** The store server's verification codes have this many digits. */
    public static final int DEFAULT_FIELDS = 4;

    private int numberOfFields = DEFAULT_FIELDS;
    private OnTextCompleteListener onTextCompleteListener;

    public PinField(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(numberOfFields)});
        setEms(numberOfFields);
    }

    public void setOnTextCompleteListener(OnTextCompleteListener listener) {
        onTextCompleteListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Called from the EditText constructor too, before the fields of this class are set.
        if (onTextCompleteListener != null && text.length() == numberOfFields) {
            onTextCompleteListener.onTextComplete(text.toString());
        }
    }

    public interface OnTextCompleteListener {
        /**
         * @return true when the entered code is taken
         */
        boolean onTextComplete(String enteredText);
    }
}
