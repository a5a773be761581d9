/*
 * Exposes ProgressArcView as a Weex component. The nested creator builds the component,
 * initComponentHostView creates and wires the host view, and each annotated setter forwards one
 * attribute to that view. A click fires a progresscycleTap event, and progress changes fire
 * onProgress and endProgress events; each event also pushes the new value back as a DOM attribute.
 * A "data" property holding a JSON object is spread by reflection over the annotated setters whose
 * prop names appear as keys, so several attributes can be set in one update.
 */
package com.bribetec.weex.componentView;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.ui.ComponentCreator;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXDiv;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MSmartArcSlider extends WXDiv {

  private WXSDKInstance mInstance;
  private final String TAG = MSmartArcSlider.class.getSimpleName();

  /**
   * Creator that builds the component through the three-argument constructor.
   */
  public static class ArcSliderCreator implements ComponentCreator {
    public WXComponent createInstance(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) throws IllegalAccessException, InvocationTargetException, InstantiationException {
      return new MSmartArcSlider(instance, parent, basicComponentData);
    }
  }

  public MSmartArcSlider(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
    super(instance, parent, basicComponentData);
    mInstance = instance;
  }

  /**
   * Deprecated signature: instanceId and lazy are ignored, and construction goes through the
   * three-argument constructor.
   */
  @Deprecated
  public MSmartArcSlider(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean lazy, BasicComponentData basicComponentData) {
    this(instance, parent, basicComponentData);
    mInstance = instance;
  }

  /**
   * Fires eventName to the front end with the value under progresscycleTap plus a millisecond
   * timestamp. It also sends the same value as an attrs change, so the component's attribute
   * matches the event.
   */
  private void notify(String eventName, String params) {
    Map<String, Object> data = new HashMap<>(2);
    data.put("progresscycleTap", params);
    data.put("timeStamp", System.currentTimeMillis());

    Map<String, Object> domChanges = new HashMap<>();
    Map<String, Object> attrsChanges = new HashMap<>();
    attrsChanges.put("progresscycleTap", params);
    domChanges.put("attrs", attrsChanges);

    WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(), eventName, data, domChanges);
  }

  /**
   * Same shape as notify but keyed "progress"; for example, progress 0.75f arrives as the string
   * "0.75".
   */
  private void notifyToWeex(String eventName, String params) {
    Map<String, Object> data = new HashMap<>(1);
    data.put("progress", params);
    data.put("timeStamp", System.currentTimeMillis());

    Map<String, Object> domChanges = new HashMap<>();
    Map<String, Object> attrsChanges = new HashMap<>();
    attrsChanges.put("progress", params);
    domChanges.put("attrs", attrsChanges);

    WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(), eventName, data, domChanges);
  }

  /* 以下函数都需要添加注解，否则无效 */
  @WXComponentProp(name = "autoProgress")
  public void setAutoProgress(boolean autoProgress) {
    getHostView().setAutoProgress(autoProgress);
  }

  @WXComponentProp(name = "backgroundRadius")
  public void setBackgroundRadius(int backgroungRadius) {
    getHostView().setBackgroundRadius(backgroungRadius);
  }

  @WXComponentProp(name = "circleBackgroundColor")
  public void setCircleBackgroundColor(String circleBackgroundColor) {
    getHostView().setCircleBackgroundColor(circleBackgroundColor);
  }

  @WXComponentProp(name = "clockwise")
  public void setClockwise(boolean clockwise) {
    getHostView().setClockwise(clockwise);
  }

  @WXComponentProp(name = "completedColor")
  public void setCompletedColor(String completedColor) {
    getHostView().setCompletedColor(completedColor);
  }

  @WXComponentProp(name = "cornerRadius")
  public void setCornerRadius(int cornerRadius) {
    getHostView().setCornerRadius(cornerRadius);
  }

  @WXComponentProp(name = "endingSlice")
  public void setEndingSlice(int endingSlice) {
    getHostView().setEndingSlice(endingSlice);
  }

  @WXComponentProp(name = "incompletedColor")
  public void setInCompletedColor(String inCompletedColor) {
    getHostView().setInCompletedColor(inCompletedColor);
  }

  @WXComponentProp(name = "padding")
  public void setPadding(int padding) {
    // The padding prop sets the view's gesture padding, not Android view padding.
    getHostView().setGesturePadding(padding);
  }

  @WXComponentProp(name = "pointImageBase64")
  public void setPointBase64(String pointImageBase64) {
    // The string is decoded by BitmapUtil.base64ToBitmap, and the resulting bitmap is passed to
    // the view as returned.
    Bitmap bitmap = BitmapUtil.base64ToBitmap(pointImageBase64);
    getHostView().setPointBitmap(bitmap);
  }

  @WXComponentProp(name = "pointColor")
  public void setPointColor(String pointColor) {
    getHostView().setPointColor(pointColor);
  }

  @WXComponentProp(name = "pointShow")
  public void setPointShow(boolean pointShow) {
    getHostView().setPointShow(pointShow);
  }

  @WXComponentProp(name = "progressCounter")
  public void setProgressCounter(int progressCounter) {
    getHostView().setProgressCount(progressCounter);
  }

  /**
   * Handles only the "data" key here, then hands every key, "data" included, to super and returns
   * super's result.
   */
  @Override
  protected boolean setProperty(String key, Object param) {
    if ("data".equals(key)) {
      String data = WXUtils.getString(param, "");
      try {
        JSONObject json = new JSONObject(data);
        // getMethods returns every public method, inherited ones included, and each one whose
        // WXComponentProp name is a key in the JSON is invoked with that key's value. The String
        // overloads further down carry no annotation, so this loop never calls them.
        Method[] methodList = this.getClass().getMethods();
        for (Method method : methodList) {
          WXComponentProp annotation = method.getAnnotation(WXComponentProp.class);
          if (annotation != null) {
            String name = annotation.name();
            if (json.has(name)) {
              try {
                Class[] parameterTypes = method.getParameterTypes();
                if (parameterTypes != null && parameterTypes.length >= 1) {
                  Object classParam = json.get(name);
                  int index = -1;
                  String paramType = parameterTypes[0].getName();

                  // Maps the first parameter type to a conversion: 0 for String, 1 for boolean, 2
                  // for int. Any other type keeps index -1, and the raw JSON value is passed
                  // unconverted.
                  switch (paramType) {
                    case "int":
                      index = 2;
                      break;
                    case "java.lang.String":
                      index = 0;
                      break;
                    case "boolean":
                      index = 1;
                      break;
                    default:
                      break;
                  }

                  switch (index) {
                    case 0:
                      if (!(classParam instanceof String)) {
                        classParam = String.valueOf(classParam);
                      }
                      break;

                    case 1:
                      // WXUtils.getBoolean coerces the value to a boolean, with false as the
                      // fallback.
                      classParam = WXUtils.getBoolean(classParam, false);
                      break;

                    case 2:
                      // Strings go through Double, so "12.8" becomes 12 by truncation, and Double,
                      // Float, Short and Byte values are truncated the same way. Integer and Long
                      // values pass unchanged; a value the int parameter cannot take makes invoke
                      // throw IllegalArgumentException, which is printed, and the loop moves on.
                      if (classParam instanceof String) {
                        classParam = Double.valueOf((String) classParam).intValue();
                      } else if (classParam instanceof Double ||
                          classParam instanceof Float ||
                          classParam instanceof Short ||
                          classParam instanceof Byte) {
                        classParam = Double.valueOf(classParam.toString()).intValue();
                      }
                      break;
                  }
                  // A failure in one setter is printed and does not stop the others; if the whole
                  // string fails to parse as JSON, the outer handler catches it and nothing is
                  // applied.
                  method.invoke(this, classParam);
                }
              } catch (IllegalAccessException e) {
                e.printStackTrace();
              } catch (InvocationTargetException e) {
                e.printStackTrace();
              } catch (IllegalArgumentException e) {
                e.printStackTrace();
              }
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return super.setProperty(key, param);
  }

  @WXComponentProp(name = "startingSlice")
  public void setStartingSlice(int startingSlice) {
    getHostView().setStartingSlice(startingSlice);
  }

  @WXComponentProp(name = "text")
  public void setText(String text) {
    getHostView().setText(text);
  }

  @WXComponentProp(name = "textColor")
  public void setTextColor(String textColor) {
    getHostView().setTextColor(textColor);
  }

  @WXComponentProp(name = "textSize")
  public void setTextSize(int textSize) {
    getHostView().setTextSize(textSize);
  }

  @WXComponentProp(name = "thickness")
  public void setThickness(int thickness) {
    getHostView().setThickness(thickness);
  }

  @WXComponentProp(name = "totalCounter")
  public void setTotalCounter(int totalCounter) {
    getHostView().setTotalCounter(totalCounter);
  }

  @WXComponentProp(name = "pointRadius")
  public void setpointRadius(int pointRadius) {
    getHostView().setPointRadius(pointRadius);
  }

  @Override
  public ProgressArcView getHostView() {
    // The cast holds because initComponentHostView creates a ProgressArcView.
    return (ProgressArcView) super.getHostView();
  }

  //对应内部函数名称开头拼接set
  public void setCornerRadius(String cornerRadius) {
    // The string is parsed as a Double and truncated, so "8.9" gives 8; a non-numeric string
    // throws NumberFormatException, which is printed, and the view is left unchanged.
    try {
      int intCornerRadius = Double.valueOf(cornerRadius).intValue();
      getHostView().setCornerRadius(intCornerRadius);
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
  }

  public void setProgressCounter(String progressCounter) {
    try {
      int intProgressCounter = Double.valueOf(progressCounter).intValue();
      getHostView().setProgressCount(intProgressCounter);
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
  }

  public void setStartingSlice(String startingSlice) {
    try {
      int intStartingSlice = Double.valueOf(startingSlice).intValue();
      getHostView().setStartingSlice(intStartingSlice);
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
  }

  public void setThickness(String thickness) {
    try {
      // Unlike the other string overloads, this uses Integer.valueOf, so a decimal such as "2.5"
      // is rejected with NumberFormatException rather than truncated.
      int intThickness = Integer.valueOf(thickness);
      getHostView().setThickness(intThickness);
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
  }

  public void setTotalCounter(String totalCounter) {
    try {
      int intTotalCounter = Double.valueOf(totalCounter).intValue();
      getHostView().setTotalCounter(intTotalCounter);
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
  }

  @Override
  protected ProgressArcView initComponentHostView(@NonNull Context context) {
    // 初始化实例
    ProgressArcView myView = new ProgressArcView(context);
    // A click on the view fires progresscycleTap with the fixed value "click".
    myView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MSmartArcSlider.this.notify("progresscycleTap", "click");
      }
    });
    // 与当前component绑定(如果需要)
    myView.holdComponent(this);
    // onProgress and onProgressEnd both send the float as a string, under the event names
    // onProgress and endProgress.
    myView.setOnProgressListener(new ProgressArcView.OnProgressListener() {
      public void onProgress(float progress) {
        notifyToWeex("onProgress", String.valueOf(progress));
      }

      public void onProgressEnd(float progress) {
        notifyToWeex("endProgress", String.valueOf(progress));
      }
    });
    return myView;
  }
}
