/*
 * Wraps PieChartView as a Weex component. A src prop or data property holding a JSON string or a
 * fastjson JSONObject is mapped to PieChartData and passed to the view's setChartData.
 */
package com.bribetec.weex.componentView;

import android.content.Context;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.bribetec.weex.meiyun.model.PieChartData;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

public class MSmartWXPieChart extends WXComponent<PieChartView> {

  public MSmartWXPieChart(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
    super(instance, parent, basicComponentData);
  }


  private void setChartInit(PieChartView pieChart, PieChartData pieChartData) {

    pieChart.setChartData(pieChartData);

  }

  @WXComponentProp(name = "src")
  public void setValue(Object data) {
    try {
      PieChartData pieChartData = null;

      if (data instanceof String) {
        pieChartData = JSON.parseObject((String) data, PieChartData.class);
      }
      if (data instanceof JSONObject) {
        pieChartData = ((JSONObject) data).toJavaObject(PieChartData.class);
      }

      if (pieChartData != null) {
        setChartInit(getHostView(), pieChartData);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected boolean setProperty(String key, Object param) {
    // Only "data" updates the chart and "value" is swallowed. Other keys go through super.
    switch (key) {
      case "value":
        return true;
      case "data":
        setValue(param);
        return true;
    }
    return super.setProperty(key, param);
  }

  @Override
  protected PieChartView initComponentHostView(Context context) {
    PieChartView pieChartView = new PieChartView(getContext());
    // RelativeLayout params with MATCH_PARENT on both axes make the chart fill the component.
    pieChartView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    return pieChartView;
  }
}
