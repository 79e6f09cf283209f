/*
 * Draws the 27 index letters stacked in equal slots over the view's height and maps each touch's y
 * to a slot. The touched slot is kept in choose, which both the drawing and the touch code read,
 * and invalidate redraws the view after each change. The listener and the TextView are optional,
 * and either may stay null.
 */
package com.calbedor.bndq.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Letter index bar (A-Z and #). Touching or sliding over a letter tells the listener and shows the
 * letter in the TextView given by setTextView; letting go hides it again.
 */
public class MyLetterSortView extends View {

    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * Index into LETTERS of the highlighted letter, drawn red and bold, or -1 for none.
     */
    private int choose = -1;
    private Paint paint = new Paint();
    private TextView mTextDialog;

    public MyLetterSortView(Context context) {
        super(context);
    }

    public MyLetterSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLetterSortView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextView(TextView textDialog) {
        this.mTextDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Each letter gets height / 27 px. A 540 px view gives 20 px slots and a text size of
        // min(16, 0.8 × width), with letter i's baseline at the bottom of its slot, 20 × (i + 1).
        float singleHeight = (float) height / LETTERS.length;
        paint.setAntiAlias(true);
        paint.setTextSize(Math.min(singleHeight * 0.8f, width * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.RED : Color.GRAY);
            paint.setFakeBoldText(i == choose);
            float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
            float y = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        int height = getHeight();
        // Uses the same slots as onDraw: y = 250 in a 540 px view gives (int)(250 / 540 × 27) =
        // 12, the letter M. A y at or past the bottom gives 27 or more, which the range check
        // below ignores. A view with no height yet gives -1.
        int c = height <= 0 ? -1 : (int) (event.getY() / height * LETTERS.length);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
            invalidate();
        } else if (c != choose && c >= 0 && c < LETTERS.length) {
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(LETTERS[c]);
                mTextDialog.setVisibility(View.VISIBLE);
            }
            choose = c;
            invalidate();
        }
        // Consumes every event, including the down, so the view keeps receiving the moves of the
        // whole gesture.
        return true;
    }

    /**
     * Told the letter under the finger each time it changes.
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
