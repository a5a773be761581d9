/*
 * A LinearLayout that shows strings as wrapping items in a RecyclerView with a flow layout manager
 * and 8dp uniform spacing, and passes item taps to a ResultListener. The RecyclerView is created
 * in the constructor but only configured and added as a child on the first setItems call.
 * setItemLayoutId therefore takes effect only if called before that. Later setItems calls replace
 * the list contents in place and notify the adapter.
 */
package com.evvatec.comforthome.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.adapter.TextItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class SingleFlowRecycleView extends LinearLayout implements TextItemAdapter.OnTextItemClickListener {
    RecyclerView recyclerView;
    int itemLayoutId = 0;
    boolean initialized = false;
    ResultListener resultListener;
    private TextItemAdapter adapter;
    /**
     * The adapter gets this same list instance, so setItems clears and refills it rather than
     * replacing it.
     */
    private List<String> items = new ArrayList<>();

    public SingleFlowRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
    }

    private void setUpRecyclerView() {
        // A layout id of 0 means none was set and falls back to recycle_text_plain.
        adapter = new TextItemAdapter(itemLayoutId == 0 ? R.layout.recycle_text_plain : itemLayoutId, items);

        FlowLayoutManager layoutManager = new FlowLayoutManager();
        recyclerView.addItemDecoration(new UniformSpacingDecoration(dpToPx(8)));
        recyclerView.setLayoutManager(layoutManager);
        final RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        adapter.setListener(SingleFlowRecycleView.this);
        recyclerView.setAdapter(adapter);
    }

    public void setItemLayoutId(int itemLayoutId) {
        this.itemLayoutId = itemLayoutId;
    }

    public void setOnResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    private int dpToPx(float dp) {
        // For example, 8dp at a density of 2.0 gives 16px; fractional results are truncated.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    public void setItems(List<String> items) {
        if (!initialized) {
            setUpRecyclerView();
            addView(recyclerView);
            initialized = true;
        }
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(String item) {
        // Clicks that arrive before a listener is set are dropped.
        if (resultListener != null) {
            resultListener.onResult(item);
        }
    }


    public interface ResultListener {
        void onResult(String item);
    }
}
