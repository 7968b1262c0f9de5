// Stand-in for Android-PickerView 4.x (not served by any registry): a bottom dialog with three linked NumberPicker
// wheels; wheel 2 lists options2[wheel 1] and wheel 3 lists options3[wheel 1][wheel 2].
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> {

    private final Dialog dialog;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private final int[] selected;
    private final boolean[] cyclic;
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    /**
     * texts: cancel, title, submit; sizes (sp): cancel and submit, title, wheels; colors: title, submit, cancel,
     * title bar background, wheel background; selected and cyclic: one per wheel.
     */
    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String[] texts, int[] sizes,
                             int[] colors, int[] selected, boolean[] cyclic) {
        this.selected = selected;
        this.cyclic = cyclic;
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setBackgroundColor(colors[3]);
        TextView cancel = titleBarText(context, texts[0], sizes[0], colors[2], padding);
        TextView title = titleBarText(context, texts[1], sizes[1], colors[0], padding);
        title.setGravity(Gravity.CENTER);
        TextView submit = titleBarText(context, texts[2], sizes[0], colors[1], padding);
        titleBar.addView(cancel);
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(submit);

        LinearLayout wheelRow = new LinearLayout(context);
        wheelRow.setBackgroundColor(colors[4]);
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = new NumberPicker(context);
            // Picked by turning only, never typed.
            wheels[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                wheels[i].setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizes[2],
                        context.getResources().getDisplayMetrics()));
            }
            wheelRow.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        wheels[0].setOnValueChangedListener((picker, oldVal, newVal) -> {
            selected[0] = newVal;
            fill(1);
        });
        wheels[1].setOnValueChangedListener((picker, oldVal, newVal) -> {
            selected[1] = newVal;
            fill(2);
        });
        wheels[2].setOnValueChangedListener((picker, oldVal, newVal) -> selected[2] = newVal);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(titleBar);
        root.addView(wheelRow);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            // Only a full path (an item on every wheel) is handed on, so the caller's get() calls stay in range.
            for (int i = 0; i < wheels.length; i++) {
                if (selected[i] >= items(i).size()) {
                    return;
                }
            }
            if (listener != null) {
                listener.onOptionsSelect(selected[0], selected[1], selected[2], v);
            }
        });
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        fill(0);
    }

    public void show() {
        dialog.show();
    }

    /** Refills the wheel of this level and those below it, keeping each selection inside its list. */
    private void fill(int level) {
        for (int i = level; i < wheels.length; i++) {
            List<T> items = items(i);
            selected[i] = Math.max(0, Math.min(selected[i], items.size() - 1));
            // A wheel can't be empty: with no items it shows one blank row.
            String[] names = new String[Math.max(items.size(), 1)];
            names[0] = "";
            for (int j = 0; j < items.size(); j++) {
                names[j] = String.valueOf(items.get(j));
            }
            NumberPicker wheel = wheels[i];
            wheel.setDisplayedValues(null);
            wheel.setMinValue(0);
            wheel.setMaxValue(names.length - 1);
            wheel.setDisplayedValues(names);
            wheel.setValue(selected[i]);
            wheel.setWrapSelectorWheel(cyclic[i]);
        }
    }

    /** The items of the wheel of this level under the selection of the wheels above it. */
    private List<T> items(int level) {
        List<T> items = level == 0 ? options1
                : level == 1 ? at(options2, selected[0])
                : at(at(options3, selected[0]), selected[1]);
        return items != null ? items : Collections.emptyList();
    }

    private static <E> E at(List<E> list, int index) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    private static TextView titleBarText(Context context, String text, int size, int color, int padding) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(size);
        view.setTextColor(color);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }
}
