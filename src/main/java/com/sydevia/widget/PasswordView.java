/*
 * Draws a fixed number of boxes and keeps the typed digits in a StringBuilder that never grows
 * past that number. A tap asks for focus and the soft keyboard, which connects through a numeric
 * InputConnection; its keys arrive in onKeyDown, which appends a digit, deletes the last one, or
 * reports Enter and Back. Each edit redraws the view and notifies the PasswordListener, which is
 * told separately when the last box is filled. setPassword replaces the content without notifying
 * anyone.
 */
package com.sydevia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.xm.csee.R;

/**
 * A row of boxes for a numeric code or PIN, typed on the soft keyboard; shows digits or, in
 * cipher mode, dots.
 */
public class PasswordView extends View {

    public interface PasswordListener {
        /** isComplete: all boxes filled. */
        void passwordChange(String password, boolean isComplete);

        /** All boxes were just filled. */
        void passwordComplete(String password);

        void onKeyBack();

        void keyEnterPress(String password, boolean isComplete);
    }

    private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Number of boxes and the maximum digit count, from pvLength, 6 when unset.
     */
    private final int mLength;
    /**
     * From pvCipher, false when unset; when true, filled boxes show dots instead of digits.
     */
    private final boolean mCipher;
    /**
     * Typed digits in order; onKeyDown and setPassword both keep its length at or below mLength.
     */
    private final StringBuilder mPassword = new StringBuilder();
    private PasswordListener mListener;

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PasswordView);
        mLength = ta.getInt(R.styleable.PasswordView_pvLength, 6);
        mCipher = ta.getBoolean(R.styleable.PasswordView_pvCipher, false);
        ta.recycle();
        float density = getResources().getDisplayMetrics().density;
        mBoxPaint.setStyle(Paint.Style.STROKE);
        mBoxPaint.setStrokeWidth(density);
        mBoxPaint.setColor(0xFF999999);
        mTextPaint.setColor(0xFF333333);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(20 * density);
        setFocusable(true);
        // Focus in touch mode lets requestFocus succeed after a tap, so the keyboard attaches here
        // and key events reach onKeyDown.
        setFocusableInTouchMode(true);
    }

    public void setPasswordListener(PasswordListener listener) {
        mListener = listener;
    }

    public String getPassword() {
        return mPassword.toString();
    }

    public void setPassword(String password) {
        mPassword.setLength(0);
        if (password != null) {
            // Keeps only the first mLength characters, so with 6 boxes "12345678" becomes
            // "123456"; characters are not checked to be digits.
            mPassword.append(password, 0, Math.min(password.length(), mLength));
        }
        invalidate();
    }

    public void showSoftInput() {
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(this, InputMethodManager.SHOW_FORCED);
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Opens the keyboard on release; returning true for every action keeps the rest of the
        // gesture coming to this view.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            showSoftInput();
        }
        return true;
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Tells the input method that this view takes text, so it asks onCreateInputConnection for
        // a connection.
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        outAttrs.inputType = InputType.TYPE_CLASS_NUMBER;
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE;
        // With false for fullEditor the connection keeps no editable text, and characters the
        // keyboard commits come back as key events handled in onKeyDown.
        return new BaseInputConnection(this, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            // Once all boxes are full, further digits are consumed without a change and without
            // any listener call.
            if (mPassword.length() < mLength) {
                // Maps the key code to its digit: KEYCODE_7 minus KEYCODE_0 is 7, and '0' + 7
                // gives '7'.
                mPassword.append((char) ('0' + keyCode - KeyEvent.KEYCODE_0));
                changed();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (mPassword.length() > 0) {
                mPassword.setLength(mPassword.length() - 1);
                changed();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (mListener != null) {
                // The second argument is true only when all mLength boxes are filled.
                mListener.keyEnterPress(getPassword(), mPassword.length() == mLength);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is reported but not consumed; it falls through to super, so the default back
            // handling still runs.
            if (mListener != null) {
                mListener.onKeyBack();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs after every real edit, so passwordChange fires for each digit and deletion;
     * passwordComplete fires each time the length reaches mLength, so deleting the sixth digit and
     * typing it again fires it a second time.
     */
    private void changed() {
        invalidate();
        if (mListener != null) {
            mListener.passwordChange(getPassword(), mPassword.length() == mLength);
            if (mPassword.length() == mLength) {
                mListener.passwordComplete(getPassword());
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The width is split evenly: 300 px with 6 boxes gives 50 px per box.
        float box = (float) getWidth() / mLength;
        // Insets each outline by half the stroke so it stays inside the box and the view.
        float half = mBoxPaint.getStrokeWidth() / 2;
        // Centres the text vertically: ascent is negative, so subtracting the mean of ascent and
        // descent puts the baseline half a glyph height below the middle.
        float baseline = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        for (int i = 0; i < mLength; i++) {
            canvas.drawRect(i * box + half, half, (i + 1) * box - half, getHeight() - half, mBoxPaint);
            if (i < mPassword.length()) {
                if (mCipher) {
                    // The dot is centred in its box with a radius of one eighth of the box width.
                    canvas.drawCircle(i * box + box / 2, getHeight() / 2f, box / 8, mTextPaint);
                } else {
                    canvas.drawText(String.valueOf(mPassword.charAt(i)), i * box + box / 2, baseline, mTextPaint);
                }
            }
        }
    }
}
