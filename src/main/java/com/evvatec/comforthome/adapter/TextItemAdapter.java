/*
 * Shows a list of strings, one per row in the title view; a tap on a row's content area reports
 * its string to an optional listener set through setListener.
 */
package com.evvatec.comforthome.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.evvatec.comforthome.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TextItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    OnTextItemClickListener listener;
    public TextItemAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.title,item);

        // The click listener is replaced on every bind, so the captured string always matches the
        // row's current data.
        helper.getView(R.id.item_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is checked at click time, so the adapter works without one, and a
                // listener set after binding still takes effect.
                if (listener != null)
                    listener.onItemClick(item);
            }
        });
    }

    public void setListener(OnTextItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnTextItemClickListener{
        void onItemClick(String item);
    }
}
