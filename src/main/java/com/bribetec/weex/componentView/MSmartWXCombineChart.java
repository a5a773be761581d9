/*
 * Wraps CombineChartView as a Weex component that draws a combined chart from JSON. The payload
 * arrives through either the src prop or the data property, as a JSON string or an already parsed
 * fastjson JSONObject. Either way it is mapped to ComChartData and passed to the host view's
 * setChartData.
 */
package com.bribetec.weex.componentView;

import android.content.Context;
import android.content.res.AssetManager;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.bribetec.weex.meiyun.model.ComChartData;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class MSmartWXCombineChart extends WXComponent<CombineChartView> {

  public MSmartWXCombineChart(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
    super(instance, parent, basicComponentData);

  }

  /**
   * 读取assets中的json源文件
   */
  private  String getJson(Context context, String fileName) {
    StringBuilder stringBuilder = new StringBuilder();

    //获取assets资源管理器

    AssetManager assetManager = context.getAssets();

    //通过管理器打开文件并读取

    try {
      BufferedReader bf = new BufferedReader(new InputStreamReader(

              assetManager.open(fileName), "utf-8"));

      String line;

      while ((line = bf.readLine()) != null) {

        stringBuilder.append(line);

      }

    } catch (IOException e) {

      e.printStackTrace();

    }

    return stringBuilder.toString();

  }

  private void setChartInit(CombineChartView combineChart, ComChartData comChartData) {

    combineChart.setChartData(comChartData);

  }

  @WXComponentProp(name = "src")
  public void setValue(Object data) {
    try {
      ComChartData comChartData = null;

      if (data instanceof String) {
        comChartData = JSON.parseObject((String) data, ComChartData.class);
      }
      if (data instanceof JSONObject) {
        comChartData = ((JSONObject) data).toJavaObject(ComChartData.class);
      }

      if (comChartData != null) {
        setChartInit(getHostView(), comChartData);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected boolean setProperty(String key, Object param) {
    // "value" is taken and ignored. "data" drives the chart. All other keys are passed to super.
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
  protected CombineChartView initComponentHostView(Context context) {

    CombineChartView combineChartView = new CombineChartView(getContext());
    // MATCH_PARENT in both directions makes the chart take the component's full size.
    combineChartView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    return combineChartView;
  }
}
