/*
 * Shows a list of string lists as side-by-side wheels in a PickerDialog and reports one selected
 * index per list. setPicker holds the lists; show adds one column for each of them, taking its
 * width share, label, wrap mode and first selection from the builder's per-column lists. Missing
 * entries in those lists fall back to defaults through get. Submit reads the wheel positions back
 * in column order.
 */
package com.evvatec.comforthome.i;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel picker of one or more independent columns of strings; answers the selected index of each
 * column.
 */
public class OptionsPicker {

    public interface OptionsSelectListener {
        void onOptionsSelect(int[] options, View v);

        void onCancel();
    }

    private final OptionsPickerBuilder builder;
    /**
     * Replaced, never edited, by setPicker; show creates a column for each entry here.
     */
    private List<List<String>> items = new ArrayList<>();

    private OptionsPicker(OptionsPickerBuilder builder) {
        this.builder = builder;
    }

    /** One list per column; a null list is an empty (hidden) column that answers 0. */
    public void setPicker(List<List<String>> items) {
        this.items = items == null ? new ArrayList<List<String>>() : items;
    }

    public void show() {
        final List<NumberPicker> pickers = new ArrayList<>();
        PickerDialog dialog = new PickerDialog(builder.context, builder.titleText, builder.titleColor, builder.titleBgColor,
                builder.cancelText, builder.cancelColor, builder.submitText, builder.submitColor,
                builder.outSideCancelable, new PickerDialog.Callback() {
            @Override
            public void onSubmit(View v) {
                // One slot per created column; a null list answers 0 and an empty list also sits
                // at 0, so 0 alone doesn't mean a real item was chosen.
                int[] selected = new int[pickers.size()];
                for (int i = 0; i < selected.length; i++) {
                    selected[i] = items.get(i) == null ? 0 : pickers.get(i).getValue();
                }
                builder.listener.onOptionsSelect(selected, v);
            }

            @Override
            public void onCancel() {
                builder.listener.onCancel();
            }
        });
        // Columns come only from items: with columnCount 3 and two lists, the bound on
        // items.size() gives two columns.
        int count = Math.max(builder.columnCount, items.size());
        for (int i = 0; i < count && i < items.size(); i++) {
            // A missing or null ratio gives weight 1; addColumn raises weights below 1 to 1.
            NumberPicker picker = dialog.addColumn(get(builder.columnRatios, i, 1), get(builder.labels, i, ""));
            String loop = get(builder.loops, i, "");
            // A per-column "true" or "false" overrides builder.loop; anything else follows it.
            boolean wrap = "true".equals(loop) || (!"false".equals(loop) && builder.loop);
            // The first selection defaults to 0 and is clamped into the list by setValues.
            PickerDialog.setValues(picker, items.get(i), get(builder.selectOptions, i, 0), wrap);
            pickers.add(picker);
        }
        dialog.show();
    }

    /**
     * Returns def when the list is null, too short or holds null at index, e.g. get([2, null], 1,
     * 1) gives 1; CascadePicker uses it too. The index must not be negative.
     */
    static <T> T get(List<T> list, int index, T def) {
        return list != null && index < list.size() && list.get(index) != null ? list.get(index) : def;
    }

    public static class OptionsPickerBuilder {
        private final Context context;
        private final OptionsSelectListener listener;
        /**
         * Defaults are empty lists and flags off, except outside-touch cancelling, which is on;
         * setters keep the given list as is, null included, which get treats as empty.
         */
        private List<Integer> selectOptions = new ArrayList<>();
        private int columnCount;
        private boolean outSideCancelable = true;
        private String cancelText;
        private int cancelColor;
        private String submitText;
        private int submitColor;
        private String titleText;
        private int titleColor;
        private int titleBgColor;
        private List<Integer> columnRatios = new ArrayList<>();
        private boolean loop;
        private List<String> loops = new ArrayList<>();
        private List<String> labels = new ArrayList<>();

        public OptionsPickerBuilder(Context context, OptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public OptionsPickerBuilder setSelectOptions(List<Integer> selectOptions) { this.selectOptions = selectOptions; return this; }
        public OptionsPickerBuilder setColumnCount(int columnCount) { this.columnCount = columnCount; return this; }
        public OptionsPickerBuilder setOutSideCancelable(boolean cancelable) { this.outSideCancelable = cancelable; return this; }
        public OptionsPickerBuilder setCancelText(String text) { this.cancelText = text; return this; }
        public OptionsPickerBuilder setCancelColor(int color) { this.cancelColor = color; return this; }
        public OptionsPickerBuilder setSubmitText(String text) { this.submitText = text; return this; }
        public OptionsPickerBuilder setSubmitColor(int color) { this.submitColor = color; return this; }
        public OptionsPickerBuilder setTitleText(String text) { this.titleText = text; return this; }
        public OptionsPickerBuilder setTitleColor(int color) { this.titleColor = color; return this; }
        public OptionsPickerBuilder setTitleBgColor(int color) { this.titleBgColor = color; return this; }
        public OptionsPickerBuilder setColumnRatios(List<Integer> ratios) { this.columnRatios = ratios; return this; }
        public OptionsPickerBuilder setLoop(boolean loop) { this.loop = loop; return this; }
        public OptionsPickerBuilder setLoops(List<String> loops) { this.loops = loops; return this; }
        public OptionsPickerBuilder setLabels(List<String> labels) { this.labels = labels; return this; }

        public OptionsPicker build() {
            return new OptionsPicker(this);
        }
    }
}
