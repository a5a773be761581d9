/*
 * Shows titled sections of devices in a RecyclerView as one flat list, where each non-empty
 * section takes one header row followed by one row per device. Sections with a null or empty
 * device list add no rows. getItemCount, getItemViewType, getSectionIndex and getChildIndex each
 * walk the sections from the start to map an adapter position onto this layout, so binding one row
 * takes time proportional to the number of sections. Type 0 is a header row and type 1 a device
 * row, and the same type 0 is passed to FullSpanUtil in both attach hooks.
 */
package com.evvatec.comforthome.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.bean.DeviceBean;
import com.oushangfeng.pinnedsectionitemdecoration.utils.FullSpanUtil;

import java.util.List;

public class DeviceSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, so a change to the list shows only after the caller notifies the adapter.
     */
    private List<Section> sections;
    private OnDeviceItemClickListener listener;

    public DeviceSectionAdapter(List<Section> sections,OnDeviceItemClickListener listener){
        this.sections = sections;
        this.listener = listener;
    }

    /**
     * 回根据adapter 的position结合所有的子项获取当前child对应的data下的位置--除group
     * 为组视图时，返回-1；未找到时，返回0
     * @param position
     * @return int
     */
    private int getChildIndex(int position){
        int tempCount = 0;
        for (Section group : sections){
            int count = group.devices == null?0:group.devices.size();
            if (count == 0){
                continue;
            }
            if (tempCount == position){//如果获取的是组视图
                return -1;
            }
            //计算当前组（包含组对应的展示视图）总共的视图数量
            int nextCount = tempCount + count + 1;
            // Example with device counts 2 and 3 (rows: 0 header, 1-2 devices, 3 header, 4-6
            // devices): for position 5 the first group gives nextCount 3, which is not greater
            // than 5, so tempCount becomes 3; the second group gives nextCount 7 > 5 and returns 5
            // - 3 - 1 = 1, the second device.
            if (nextCount > position){//如果子项位置找到，获取其child对应在data下的位置
                //计算child在data数据数组中的下标
                return position - tempCount -1;
            }
            tempCount = nextCount;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        if (sections == null||sections.size() == 0){
            return 0;
        }
        int count = 0;
        for (Section group : sections){
            // Example: device counts 2, 0 and 3 give 3 + 0 + 4 = 7 rows.
            count += group.devices == null||group.devices.size() == 0?0:group.devices.size() +1;
        }
        return count;
    }
    /**
     * 根据adapter 的position获取其对应的类型：如果是child ---> 1
     *                                   如果是group ---> 0
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        int tempCount = 0;
        for (Section group : sections){
            int count = group.devices == null?0:group.devices.size();
            if (count == 0){
                continue;
            }
            if (tempCount == position){//如果获取的是组视图
                return 0;
            }
            //计算当前组（包含组对应的展示视图）总共的视图数量
            tempCount += count + 1;
            if (tempCount > position){
                return 1;
            }
        }
        // A position past the last row is reported as a device row.
        return 1;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Passes the header type 0, matching the value used in onViewAttachedToWindow.
        FullSpanUtil.onAttachedToRecyclerView(recyclerView,this,0);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 0){
            HeaderViewHolder headerHolder = (HeaderViewHolder)holder;
            // Header and device rows resolve their section the same way, through the position walk
            // in getSectionIndex.
            int index = getSectionIndex(position);
            Section section = sections.get(index);
            headerHolder.titleText.setText(section.title);
        }else {
            DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;
            int secIndex = getSectionIndex(position);
            int childIndex = getChildIndex(position);
            Section section = sections.get(secIndex);
            DeviceBean device = section.devices.get(childIndex);
            deviceViewHolder.nameText.setText(device.getDeviceName());
            // The divider is hidden only under the last device of a section; INVISIBLE rather than
            // GONE keeps every device row the same height.
            if (childIndex +1 != section.getDevices().size()){
                deviceViewHolder.divider.setVisibility(View.VISIBLE);
            }else {
                deviceViewHolder.divider.setVisibility(View.INVISIBLE);
            }
            // A new click listener replaces the old one on each bind, so the captured device and
            // indexes always match the current row; the adapter's listener is read at click time,
            // and clicks do nothing while it is null.
            deviceViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null){
                        listener.onDeviceClick(device,secIndex,childIndex);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_section_header, parent,false);
            return new HeaderViewHolder(view);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_section_item, parent,false);
            return new DeviceViewHolder(view);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        FullSpanUtil.onViewAttachedToWindow(holder,this,0);
    }

    /**
     * Unlike the row count, empty sections still advance groupIndex, so the result indexes the
     * full sections list. Example with counts 2, 0, 3 and position 3: the first group ends at
     * tempCount 3, which is not greater than 3, so groupIndex becomes 1; the empty group moves it
     * to 2; the third group matches tempCount == 3 and returns 2.
     */
    private int getSectionIndex(int position) {
        int tempCount = 0;
        int groupIndex = 0;
        for (Section group : sections){
            int count = group.devices == null?0:group.devices.size();
            if (count == 0){
                groupIndex +=1;
                continue;
            }
            if (tempCount == position){//如果获取的是组视图
                return groupIndex;
            }
            //计算当前组（包含组对应的展示视图）总共的视图数量
            tempCount += count + 1;
            if (tempCount > position){
                return groupIndex;
            }
            groupIndex +=1;
        }
        // Reached only for positions past the last row, and then equals sections.size().
        return groupIndex;
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder{
TextView titleText;
        HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.section_title);
        }
    }

    private static class DeviceViewHolder extends RecyclerView.ViewHolder{
    TextView nameText;
    View container;
    View divider;
        DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.device_item);
            nameText = itemView.findViewById(R.id.text);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    /**
     * The title has no getter; the adapter reads the field directly.
     */
    public static class Section{
        private String title;
        private List<DeviceBean> devices;
        public void setTitle(String title){
            this.title = title;
        }

        public List<DeviceBean> getDevices() {
            return devices;
        }
        public void setDevices(List<DeviceBean> devices) {
            this.devices = devices;
        }
    }

    public interface OnDeviceItemClickListener{
        /**
         * secIndex indexes the full sections list, empty sections included; childIndex indexes
         * that section's device list.
         */
        void onDeviceClick(DeviceBean item , int secIndex, int childIndex);
    }
}
