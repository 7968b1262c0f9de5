// Stand-in for Android-PickerView 4.x (not served by any registry): collects the look and the first selection of an
// OptionsPickerView.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {

    private final Context context;
    private final OnOptionsSelectListener listener;
    /** cancel, title, submit */
    private final String[] texts = {"取消", "", "确定"};
    /** cancel and submit, title, wheels; in sp */
    private final int[] sizes = {17, 18, 18};
    /** title, submit, cancel, title bar background, wheel background */
    private final int[] colors = {Color.BLACK, Color.BLUE, Color.BLUE, Color.WHITE, Color.WHITE};
    private final int[] selected = new int[3];
    private final boolean[] cyclic = new boolean[3];

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public OptionsPickerBuilder setCancelText(String text) {
        texts[0] = text;
        return this;
    }

    public OptionsPickerBuilder setTitleText(String text) {
        texts[1] = text;
        return this;
    }

    public OptionsPickerBuilder setSubmitText(String text) {
        texts[2] = text;
        return this;
    }

    public OptionsPickerBuilder setSubCalSize(int size) {
        sizes[0] = size;
        return this;
    }

    public OptionsPickerBuilder setTitleSize(int size) {
        sizes[1] = size;
        return this;
    }

    public OptionsPickerBuilder setContentTextSize(int size) {
        sizes[2] = size;
        return this;
    }

    public OptionsPickerBuilder setTitleColor(int color) {
        colors[0] = color;
        return this;
    }

    public OptionsPickerBuilder setSubmitColor(int color) {
        colors[1] = color;
        return this;
    }

    public OptionsPickerBuilder setCancelColor(int color) {
        colors[2] = color;
        return this;
    }

    public OptionsPickerBuilder setTitleBgColor(int color) {
        colors[3] = color;
        return this;
    }

    public OptionsPickerBuilder setBgColor(int color) {
        colors[4] = color;
        return this;
    }

    /** Wheel labels are not drawn here, so this changes nothing. */
    public OptionsPickerBuilder isCenterLabel(boolean centerLabel) {
        return this;
    }

    public OptionsPickerBuilder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        cyclic[0] = cyclic1;
        cyclic[1] = cyclic2;
        cyclic[2] = cyclic3;
        return this;
    }

    /** Indexes past the end of the data are clamped when the picker is filled. */
    public OptionsPickerBuilder setSelectOptions(int option1, int option2, int option3) {
        selected[0] = option1;
        selected[1] = option2;
        selected[2] = option3;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(context, listener, texts.clone(), sizes.clone(), colors.clone(),
                selected.clone(), cyclic.clone());
    }
}
