/*
 * Builds its whole layout in code in the constructor: a title, a NumberPicker over the indices of
 * OPTIONS that shows their texts, and two equal-width buttons. The picked index is read only when
 * 确定 is pressed. It is mapped back to its text and passed to the listener before the dialog
 * closes.
 */
package com.calbedor.bndq.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.calbedor.bndq.R;

/**
 * Picker for an observed state (良好 / 一般 / 较差 / 损坏). 确定 hands the chosen text to the
 * listener and closes the dialog; 取消 just closes it.
 */
public class ObaservePickerDialog extends Dialog {

    public static final String[] OPTIONS = {"良好", "一般", "较差", "损坏"};

    private NumberPicker picker;
    private OnDismissListener onDismissListener;

    public ObaservePickerDialog(Context context) {
        super(context, R.style.Dialog);
        // 16 dp of padding converted to pixels for the white panel, truncated: at density 2 this
        // is 32 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setText("选择观察结果");
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(OPTIONS.length - 1);
        picker.setDisplayedValues(OPTIONS);
        // Scrolling stops at the first and last option instead of wrapping around. Blocking
        // descendant focus keeps the picker's text field from taking focus, so a value is chosen
        // only by scrolling.
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        root.addView(picker, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDismissListener != null) {
                    // getValue stays within 0 to OPTIONS.length - 1 as set above, so it indexes
                    // OPTIONS directly. The listener is told only here, not on 取消, back or any
                    // other dismiss.
                    onDismissListener.onGetText(OPTIONS[picker.getValue()]);
                }
                dismiss();
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        setContentView(root);
    }

    /**
     * Overloads Dialog's setOnDismissListener by parameter type. Passing this class's listener
     * stores it for 确定 and does not register a dismiss callback.
     */
    public void setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    /**
     * Gets the observation chosen with 确定.
     */
    public interface OnDismissListener {
        void onGetText(String data);
    }
}
