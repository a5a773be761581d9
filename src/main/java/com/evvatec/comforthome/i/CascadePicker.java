/*
 * Shows a tree of nodes as cascading wheel columns in a PickerDialog and reports the chosen path.
 * setPicker stores the roots, column labels and first-show indexes; show builds the columns, then
 * fill loads each column from the node selected in the column before it. Moving a wheel reloads
 * every column to its right. The lists shown per column are kept alongside the wheels so that
 * submit can turn wheel positions back into nodes, and the chain stops at the first column that
 * has nothing to show.
 */
package com.evvatec.comforthome.i;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A wheel picker over a tree: column 0 lists the roots and column k the children of the node chosen
 * in column k-1; answers the chosen chain, root first.
 */
public class CascadePicker {

    /**
     * The picker reads only name and children; id and parentId are carried for the caller. A null
     * or empty children list hides every column after this node.
     */
    public static class CascadeNode {
        public int id;
        public int parentId;
        public String name;
        public List<CascadeNode> children;
    }

    public interface CascadeSelectListener {
        void onCascadeSelect(List<CascadeNode> chain, View v);

        void onCancel();
    }

    private final CascadePickerBuilder builder;
    private List<CascadeNode> roots = new ArrayList<>();
    private List<String> labels = new ArrayList<>();
    /**
     * Column index to the wheel position used only on the first fill; later refills start each
     * column at 0.
     */
    private Map<Integer, Integer> initialIndexByColumn = new HashMap<>();

    private CascadePicker(CascadePickerBuilder builder) {
        this.builder = builder;
    }

    /**
     * Null arguments become empty collections, so show never has to check them.
     */
    public void setPicker(List<CascadeNode> roots, List<String> labels, Map<Integer, Integer> initialIndexByColumn) {
        this.roots = roots == null ? new ArrayList<CascadeNode>() : roots;
        this.labels = labels == null ? new ArrayList<String>() : labels;
        this.initialIndexByColumn = initialIndexByColumn == null ? new HashMap<Integer, Integer>() : initialIndexByColumn;
    }

    public void show() {
        final List<NumberPicker> pickers = new ArrayList<>();
        // Parallel to pickers: the node list each column currently shows, or null when the column
        // has none.
        final List<List<CascadeNode>> shown = new ArrayList<>();
        PickerDialog dialog = new PickerDialog(builder.context, builder.titleText, builder.titleColor, builder.titleBgColor,
                builder.cancelText, builder.cancelColor, builder.submitText, builder.submitColor,
                builder.outSideCancelable, new PickerDialog.Callback() {
            @Override
            public void onSubmit(View v) {
                List<CascadeNode> chain = new ArrayList<>();
                for (int i = 0; i < pickers.size(); i++) {
                    // Stop at the first column with no nodes; e.g. with three columns, a chosen
                    // middle node whose children are null gives a two-node chain.
                    List<CascadeNode> nodes = shown.get(i);
                    if (nodes == null || nodes.isEmpty()) {
                        break;
                    }
                    chain.add(nodes.get(pickers.get(i).getValue()));
                }
                builder.listener.onCascadeSelect(chain, v);
            }

            @Override
            public void onCancel() {
                builder.listener.onCancel();
            }
        });
        // A column count of 0 (the default) or less still gives one column.
        int count = Math.max(1, builder.columnCount);
        for (int i = 0; i < count; i++) {
            NumberPicker picker = dialog.addColumn(1, OptionsPicker.get(labels, i, ""));
            final int column = i;
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                    // Turning column k reloads columns k+1 onward from the new choice and resets
                    // them to their first entry.
                    fill(pickers, shown, column + 1, false);
                }
            });
            pickers.add(picker);
            // A placeholder slot so fill can use set(i) for every column.
            shown.add(null);
        }
        // Runs once all wheels exist, because filling column i reads the value already placed in
        // column i-1.
        fill(pickers, shown, 0, true);
        dialog.show();
    }

    /** Refills the columns from `from` on, each from the node chosen in the column before it. */
    private void fill(List<NumberPicker> pickers, List<List<CascadeNode>> shown, int from, boolean initial) {
        for (int i = from; i < pickers.size(); i++) {
            List<CascadeNode> nodes;
            if (i == 0) {
                nodes = roots;
            } else {
                // Reads the parent column's current wheel value, so columns must be filled left to
                // right.
                List<CascadeNode> parents = shown.get(i - 1);
                nodes = parents == null || parents.isEmpty() ? null : parents.get(pickers.get(i - 1).getValue()).children;
            }
            shown.set(i, nodes);
            List<String> names = new ArrayList<>();
            if (nodes != null) {
                for (CascadeNode node : nodes) {
                    names.add(node.name);
                }
            }
            // Missing map entries give 0, and setValues clamps indexes beyond the list.
            Integer index = initial ? initialIndexByColumn.get(i) : null;
            String loop = OptionsPicker.get(builder.loops, i, "");
            // A per-column "true" or "false" overrides the global loop flag; any other or missing
            // entry follows it, e.g. loops ["", "false"] with loop on wraps column 0 only.
            boolean wrap = "true".equals(loop) || (!"false".equals(loop) && builder.loop);
            PickerDialog.setValues(pickers.get(i), names, index == null ? 0 : index, wrap);
        }
    }

    public static class CascadePickerBuilder {
        private final Context context;
        private final CascadeSelectListener listener;
        private int columnCount;
        private String cancelText;
        private int cancelColor;
        private String submitText;
        private int submitColor;
        private String titleText;
        private int titleColor;
        private int titleBgColor;
        private boolean outSideCancelable = true;
        private boolean loop;
        private List<String> loops = new ArrayList<>();

        public CascadePickerBuilder(Context context, CascadeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public CascadePickerBuilder setColumnCount(int columnCount) { this.columnCount = columnCount; return this; }
        public CascadePickerBuilder setCancelText(String text) { this.cancelText = text; return this; }
        public CascadePickerBuilder setCancelColor(int color) { this.cancelColor = color; return this; }
        public CascadePickerBuilder setSubmitText(String text) { this.submitText = text; return this; }
        public CascadePickerBuilder setSubmitColor(int color) { this.submitColor = color; return this; }
        public CascadePickerBuilder setTitleText(String text) { this.titleText = text; return this; }
        public CascadePickerBuilder setTitleColor(int color) { this.titleColor = color; return this; }
        public CascadePickerBuilder setTitleBgColor(int color) { this.titleBgColor = color; return this; }
        public CascadePickerBuilder setOutSideCancelable(boolean cancelable) { this.outSideCancelable = cancelable; return this; }
        public CascadePickerBuilder setLoop(boolean loop) { this.loop = loop; return this; }
        public CascadePickerBuilder setLoops(List<String> loops) { this.loops = loops; return this; }

        public CascadePicker build() {
            return new CascadePicker(this);
        }
    }
}
