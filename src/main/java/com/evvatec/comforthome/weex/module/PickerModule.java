/*
 * Exposes Weex JavaScript methods that open native picker dialogs and report the user's choice
 * back through a JSCallback. Each public entry reads an options map from JavaScript and converts
 * its colour strings to ints with getColor. It then builds an OptionsPicker, CascadePicker or
 * DatePicker and installs a listener. The listener answers with a map whose result key is success,
 * cancel or error and, on success, whose data key holds the selection. pickCascade first links
 * flat id/pId records into a tree with cascadedMapBean, which also yields the number of columns.
 * isSinglePicker is instance state written by performOptionsPick and copied before that method's
 * listener is built.
 */
package com.evvatec.comforthome.weex.module;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.evvatec.comforthome.R;
import com.evvatec.comforthome.i.CascadePicker;
import com.evvatec.comforthome.i.DatePicker;
import com.evvatec.comforthome.i.OptionsPicker;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.appfram.pickers.WXPickersModule;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXJsonUtils;
import com.taobao.weex.utils.WXResourceUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Extends the stock Weex picker module and overrides pick, pickDate and pickTime, so JavaScript
 * calls by those names reach these versions; pickCascade is added as a new method.
 */
public class PickerModule extends WXPickersModule {

    /**
     * Values stored under the result key of callback maps: the user dismissed the dialog,
     * confirmed it, or the selection could not be turned into an answer.
     */
    private static final String CANCEL = "cancel";
    private static final String SUCCESS = "success";
    private static final String ERROR = "error";
    /**
     * Keys of the callback map; data carries the selection in a form that depends on the picker.
     */
    private static final String RESULT = "result";
    private static final String DATA = "data";
    private static final String DATA1 = "data1";
    private static final String DATA2 = "data2";
    private static final String DATA3 = "data3";
    /**
     * Keys read from the JavaScript options map.
     */
    private static final String KEY_MIN = "min";
    private static final String KEY_MAX = "max";
    private static final String KEY_FORMAT = "format";
    private static final String KEY_VALUE = "value";
    private static final String KEY_LABEL = "label";
    private static final String KEY_TEXT_COLOR = "textColor";
    private static final String KEY_ITEMS = "items";
    private static final String KEY_ITEMS1 = "items1";
    private static final String KEY_ITEMS2 = "items2";
    private static final String KEY_ITEMS3 = "items3";
    private static final String KEY_ITEM_MAPS = "itemMaps";
    private static final String KEY_INDEX = "index";
    private static final String KEY_INDEX1 = "index1";
    private static final String KEY_INDEX2 = "index2";
    private static final String KEY_INDEX3 = "index3";

    private int selected;

    private View selectedView;
    /**
     * Set by performOptionsPick while it reads items: true when the array holds plain strings,
     * false when it holds column objects. It keeps the value from the latest call.
     */
    private boolean isSinglePicker;

    /**
     * 级联数据赋值
     *
     * @return 级联层数
     */
    private int cascadedMapBean(List<CascadePicker.CascadeNode> oldBeans, List<CascadePicker.CascadeNode> will, int level) {
        // An empty level, or nothing left to place, ends the descent at the current level, so the
        // caller's level is the depth reached.
        if (oldBeans == null || oldBeans.size() == 0) {
            return level;
        }
        if (will == null || will.size() == 0) {
            return level;
        }
        // hasNext records whether this level gained any child; without it the recursion would
        // count a level that holds no nodes.
        boolean hasNext = false;
        for (CascadePicker.CascadeNode oldBean : oldBeans) {
            for (CascadePicker.CascadeNode willBean : will) {
                if (willBean.parentId == oldBean.id) {
                    if (oldBean.children == null) {
                        oldBean.children = new ArrayList<>();
                    }
                    oldBean.children.add(willBean);
                    hasNext = true;
                }
            }
            // Removal waits until the inner loop over will has finished, since changing a list
            // during its for-each iteration throws ConcurrentModificationException.
            if (oldBean.children != null) {
                will.removeAll(oldBean.children);
            }
        }

        if (!hasNext) {
            return level;
        }

        // Trace: roots [A id 1], will [B id 2 pId 1, C id 3 pId 2] at level 1. A takes B and will
        // becomes [C]. The call on [B] at level 2 gives B the child C and empties will. The call
        // on [C] at level 3 returns 3 at once, so 3 is the result.
        int next = level + 1;
        int result = next;

        // Every subtree is searched with the same will list, so a node taken by one subtree is
        // gone for the rest; the deepest subtree sets the result.
        for (CascadePicker.CascadeNode oldBean : oldBeans) {
            result = Math.max(result, cascadedMapBean(oldBean.children, will, next));
        }
        return result;
    }

    //获取颜色
    private int getColor(String s, String def) {
        // Converts a colour string to an int. An empty s falls back to def, and a four-character
        // short form is widened first. Any parse failure also falls back to def, and then to 0.
        int color = 0;
        try {
            if (TextUtils.isEmpty(s)) {
                if (!TextUtils.isEmpty(def)) {
                    color = Color.parseColor(def);
                }
            } else {
                s = s.trim();
                // Only the length is checked, so any four-character string is read as '#' plus
                // three digits, each doubled: '#0af' becomes '#00aaff'.
                if (s.length() == 4) {
                    String sR = s.substring(1, 2);
                    String sG = s.substring(2, 3);
                    String sB = s.substring(3, 4);
                    s = "#" + sR + sR + sG + sG + sB + sB;
                }
                color = Color.parseColor(s);
            }
        } catch (Exception ignored) {
            // def may itself be empty or null, in which case parseColor throws and the result is
            // 0.
            try {
                color = Color.parseColor(def);
            } catch (Exception ex) {
                color = 0;
            }
        }
        return color;
    }

    /**
     * Returns the value under key, or def when it is missing or null. The cast is unchecked and
     * erased, so a value of another type is not caught here. It fails with ClassCastException
     * where the caller stores it in a typed variable.
     */
    private <T> T getOption(Map<String, Object> options, String key, T def) {
        try {
            Object o = options.get(key);
            if (o == null) {
                return def;
            }

            return (T) o;
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * Formats a Date as year-month-day hour:minute:second text in the default locale and time
     * zone.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }


    /**
     * Shows a column picker whose items are either plain strings, giving one column, or objects
     * that each describe a column. Style options are read first. Columns are then collected into
     * parallel lists of start index, entries, label and loop flag, which the builder takes in the
     * same order. Exceptions are printed and swallowed, so bad input never reaches the callback;
     * an absent or empty items array also shows nothing and invokes nothing.
     */
    private void performOptionsPick(Map<String, Object> options, final JSCallback callback) {
        options.keySet();
        try {
            //标题
            String title = getOption(options, "title", "");
            //取消按钮文字
            String cancelTxt = getOption(options, "cancelTxt", "取消");
            //完成按钮文字
            String confirmTxt = getOption(options, "confirmTxt", "确定");
            //取消按钮文字颜色
            String cancelTxtColor = getOption(options, "cancelTxtColor", "#FF057dff");
            //完成按钮文字颜色
            String confirmTxtColor = getOption(options, "confirmTxtColor", "#FF057dff");
            //标题色
            String titleColor = getOption(options, "titleColor", "#FF000000");
            //背景色
            String titleBgColor = getOption(options, "titleBgColor", "#FFf5f5f5");
            /**
             * 添加列比例，首个为1
             */
            JSONArray columnRatioArray = getOption(options, "columnRatios", null);
            // Unboxed from the stored value; a non-Boolean such as the string 'true' throws and
            // ends the method through the outer catch.
            boolean isLoop = getOption(options, "isLoop", false);

            //处理颜色
            int cancelColor = getColor(cancelTxtColor, "#FF057dff");
            int confirmColor = getColor(confirmTxtColor, "#FF057dff");
            int titleColor2 = getColor(titleColor, "#FF000000");
            int titleBgColor2 = getColor(titleBgColor, "#FFf5f5f5");
            //列比
            List<Integer> columnRatios = new ArrayList<>();
            // A null element makes intValue throw, which ends the call without showing a picker.
            if (columnRatioArray != null) {
                for (int i = 0; i < columnRatioArray.size(); i++) {
                    columnRatios.add(columnRatioArray.getInteger(i).intValue());
                }
            }
            //获取items
            JSONArray itemsObj = (JSONArray) options.get(KEY_ITEMS);
            List<Integer> optionsCurrentItems = new ArrayList<>();
            List<List<String>> items_opt = new ArrayList<>();
            List<String> labels = new ArrayList<>();
            List<String> isLoops = new ArrayList<>();

            if (itemsObj != null && itemsObj.size() > 0) {
                for (int i = 0; i < itemsObj.size(); i++) {
                    Object option = itemsObj.get(i);
                    // Object form, one column per element. index is the start position and
                    // fastjson's getIntValue gives 0 when it is absent. item is a JSON array of
                    // strings, parsed by WXJsonUtils.getList. label and isLoop are kept as given,
                    // null when absent.
                    if (option instanceof JSONObject) {
                        JSONObject info = (JSONObject) option;
                        optionsCurrentItems.add(info.getIntValue(KEY_INDEX));
                        items_opt.add(WXJsonUtils.getList(info.getString("item"), String.class));
                        labels.add(info.getString("label"));
                        try {
                            isLoops.add(info.getString("isLoop"));
                        } catch (Exception ignored) {
                            isLoops.add("");
                        }

                        // The select callback reads a copy of this field taken below, so a later
                        // call to this method can't change the shape of this picker's answer.
                        isSinglePicker = false;
                    } else if (option instanceof String) {
                        // 单列：整个数组就是一列
                        optionsCurrentItems.add(getOption(options, KEY_INDEX, 0));
                        // The first string element turns the whole array into one column, and
                        // break stops the scan. The start position comes from the top-level index
                        // option: items ['S','M','L'] with index 1 gives one column with M
                        // preselected.
                        items_opt.add(WXJsonUtils.getList(itemsObj.toString(), String.class));
                        labels.add("");
                        isSinglePicker = true;
                        break;
                    }
                }

                final boolean singlePicker = isSinglePicker;
                OptionsPicker.OptionsPickerBuilder pickerBuilder = new OptionsPicker.OptionsPickerBuilder(mWXSDKInstance.getContext(), new OptionsPicker.OptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int[] options, View v) {
                        //返回的分别是选择格中选中的item位置
                        if (options == null || options.length == 0) {
                            onError();
                            return;
                        }
                        // A single column answers with data as the bare index, e.g. 2. Several
                        // columns answer with a JSON array string of indexes, e.g. '[1,0]'.
                        try {
                            Map<String, Object> result = new HashMap<>();
                            if (singlePicker) {
                                result.put(DATA, options[0]);
                            } else {
                                List<Integer> optionList = new ArrayList<>();
                                for (int option : options) {
                                    optionList.add(option);
                                }

                                result.put(DATA, WXJsonUtils.fromObjectToJSONString(optionList));
                            }
                            result.put(RESULT, SUCCESS);
                            callback.invoke(result);

                        } catch (Exception e) {
                            // A failure while building the answer still reaches JavaScript, as
                            // result error.
                            onError();
                        }
                    }

                    @Override
                    public void onCancel() {
                        Map<String, Object> result = new HashMap<>(1);
                        result.put(RESULT, CANCEL);
                        callback.invoke(result);
                    }

                    // Called from onOptionsSelect when the selection array is empty or building
                    // the answer throws.
                    public void onError() {
                        Map<String, Object> result = new HashMap<>(1);
                        result.put(RESULT, ERROR);
                        callback.invoke(result);
                    }
                });

                // The lists built above go in together, so entry i of each describes column i; the
                // column count is the number of columns collected.
                pickerBuilder.setSelectOptions(optionsCurrentItems);
                pickerBuilder.setColumnCount(items_opt.size());
                pickerBuilder.setOutSideCancelable(true);
                pickerBuilder.setCancelText(cancelTxt);
                pickerBuilder.setCancelColor(cancelColor);
                pickerBuilder.setSubmitText(confirmTxt);
                pickerBuilder.setSubmitColor(confirmColor);
                pickerBuilder.setTitleText(title);
                pickerBuilder.setTitleColor(titleColor2);
                pickerBuilder.setTitleBgColor(titleBgColor2);
                pickerBuilder.setColumnRatios(columnRatios);
                pickerBuilder.setLoop(isLoop);
                pickerBuilder.setLoops(isLoops);
                pickerBuilder.setLabels(labels);

                // Entries are set on the built dialog, before show.
                OptionsPicker pvOptions = pickerBuilder.build();
                pvOptions.setPicker(items_opt);
                pvOptions.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Shows a year-month-day picker that parses with the fixed yyyy-MM-dd pattern and returns the
     * chosen day in that pattern. value, min and max must all parse; a ParseException ends the
     * method with no picker and no callback. label is a JSON array string of unit labels for year
     * through seconds.
     */
    private void performPickDate(Map<String, Object> options, JSCallback callback) {
        //当前日期
        String currentDateStr = getOption(options, KEY_VALUE, "2017-12-07");
        //起始日期
        String startDateStr = getOption(options, KEY_MIN, "2013-00-01");
        //结束日期
        String endDateStr = getOption(options, KEY_MAX, "2019-11-28");

        List<String> labels = WXJsonUtils.getList(getOption(options, KEY_LABEL, "[]"), String.class);
        final String label_year, label_month, label_day, label_hours, label_minutes, label_seconds;

        // At most six labels are read and missing ones become empty: ['Y','M'] sets the year and
        // month labels and leaves the other four empty.
        int limit = labels.size() > 6 ? 6 : labels.size();
        label_year = limit > 0 ? labels.get(0) : ""; // 默认显示
        label_month = limit > 1 ? labels.get(1) : ""; // 默认显示
        label_day = limit > 2 ? labels.get(2) : ""; // 默认显示
        label_hours = limit > 3 ? labels.get(3) : ""; // 默认显示
        label_minutes = limit > 4 ? labels.get(4) : "";
        label_seconds = limit > 5 ? labels.get(5) : "";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Date date;
        try {
            date = sdf.parse(currentDateStr);
            Calendar calendarCurrent = Calendar.getInstance();
            calendarCurrent.setTime(date);

            Calendar startDate = Calendar.getInstance();
            startDate.setTime(sdf.parse(startDateStr));

            date = sdf.parse(endDateStr);
            Calendar endDate = Calendar.getInstance();
            endDate.setTime(date);
            // The listener reuses sdf, so data is the date text in yyyy-MM-dd.
            DatePicker.DatePickerBuilder datePicker = new DatePicker.DatePickerBuilder(mWXSDKInstance.getContext(), new DatePicker.DateSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    Map<String, Object> result = new HashMap<>(2);

                    result.put(RESULT, SUCCESS);
                    result.put(DATA, sdf.format(date));
                    callback.invoke(result);
                }

                @Override
                public void onCancel() {
                    Map<String, Object> result = new HashMap<>(1);
                    result.put(RESULT, CANCEL);
                    callback.invoke(result);
                }

                @Override
                public void onError() {
                    Map<String, Object> result = new HashMap<>(1);
                    result.put(RESULT, ERROR);
                    callback.invoke(result);
                }
            });
            // Flags follow year, month, day, hour, minute, second order; here just the three date
            // columns are on.
            datePicker.setType(new boolean[]{true, true, true, false, false, false});
            datePicker.setLabel(label_year, label_month, label_day, label_hours, label_minutes, label_seconds);
            datePicker.setOutSideCancelable(true);
            //设置字体大小
            datePicker.setContentTextSize(21);
            datePicker.setDate(calendarCurrent);
            datePicker.setRangeDate(startDate, endDate);//设置起始时间
            datePicker.setDecorView(null);
            datePicker.build().show();

        } catch (ParseException ignored) {
            // 日期解析失败时不弹出选择器
        }
    }

    /**
     * Copies a raw list into strings with String.valueOf, so null elements become the text 'null'
     * and numbers their decimal form; a null list throws.
     */
    private List<String> safeConvert(List itemsObj) {
        List<String> temp = new ArrayList<>(itemsObj.size());
        for (Object option : itemsObj) {
            temp.add(String.valueOf(option));
        }
        return temp;
    }

    @JSMethod
    @Override
    public void pick(Map<String, Object> options, JSCallback callback) {
        // options.keySet() throws NullPointerException on a null map; the catch below prints it,
        // and nothing is shown.
        options.keySet();
        try {
            performOptionsPick(options, callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @JSMethod
    public void pickCascade(Map<String, Object> options, final JSCallback callback) {
        // Builds a cascade picker from flat records {id, pId, name} under itemMaps. Unlike pick,
        // nothing here catches exceptions, so a null options map or an itemMaps value that is not
        // an array throws out of the method.
        options.keySet();
        JSONArray itemsObj = (JSONArray) options.get(KEY_ITEM_MAPS);
        //标题
        String title = getOption(options, "title", "");
        //取消按钮文字
        String cancelTxt = getOption(options, "cancelTxt", "取消");
        //完成按钮文字
        String confirmTxt = getOption(options, "confirmTxt", "确定");
        //取消按钮文字颜色
        String cancelTxtColor = getOption(options, "cancelTxtColor", "#FF057dff");
        //完成按钮文字颜色
        String confirmTxtColor = getOption(options, "confirmTxtColor", "#FF057dff");
        //标题色
        String titleColor = getOption(options, "titleColor", "#FF000000");
        //背景色
        String titleBgColor = getOption(options, "titleBgColor", "#FFf5f5f5");
        boolean isLoop = getOption(options, "isLoop", false);

        //处理颜色
        int cancelColor = getColor(cancelTxtColor, "#FF057dff");
        int confirmColor = getColor(confirmTxtColor, "#FF057dff");
        int titleColor2 = getColor(titleColor, "#FF000000");
        int titleBgColor2 = getColor(titleBgColor, "#FFf5f5f5");


        // Without records no picker is shown and the callback is not invoked.
        if (itemsObj == null || itemsObj.size() == 0) {
            return;
        }
        // When the first element is itself an array, just that inner array is used and the other
        // elements are dropped.
        Object data = itemsObj.get(0);
        // 多维只取一维
        if (data instanceof JSONArray) {
            itemsObj = itemsObj.getJSONArray(0);
        }
        // 构建树形结构
        List<CascadePicker.CascadeNode> roots = new ArrayList<>();
        List<CascadePicker.CascadeNode> unplaced = new ArrayList<>();
        for (int i = 0; i < itemsObj.size(); i++) {
            // getIntValue yields 0 for a missing id or pId, so a record without pId becomes a
            // root.
            JSONObject item = itemsObj.getJSONObject(i);
            CascadePicker.CascadeNode node = new CascadePicker.CascadeNode();
            node.id = item.getIntValue("id");
            node.parentId = item.getIntValue("pId");
            node.name = item.getString("name");
            // A pId of 0 marks a top-level node. All other nodes wait in unplaced until their parent is
            // found.
            if (node.parentId == 0) {
                roots.add(node);
            } else {
                unplaced.add(node);
            }
        }
        //设置级级联数量
        int cascadeCount = cascadedMapBean(roots, unplaced, 1);

        // The optional items array gives per-column settings: loop flag, label and start index.
        // Each index is keyed by the element's position, and a string element stops the scan, so
        // later columns get no settings.
        JSONArray itemsObj1 = (JSONArray) options.get(KEY_ITEMS);
        Map<Integer, Integer> optionsCurrentItems = new HashMap<>();
        List<String> labels = new ArrayList<>();
        List<String> isLoops = new ArrayList<>();
        if (itemsObj1 != null && itemsObj1.size() > 0) {
            List<Object> itemsTemp = new ArrayList<>();

            for (int i = 0; i < itemsObj1.size(); i++) {
                Object option = itemsObj1.get(i);
                if (option instanceof JSONObject) {
                    JSONObject info = (JSONObject) option;
                    try {
                        isLoops.add(info.getString("isLoop"));
                    } catch (Exception ignored) {
                        isLoops.add("");
                    }
                    labels.add(info.getString("label"));
                    optionsCurrentItems.put(i, info.getIntValue(KEY_INDEX));
                } else if (option instanceof String) {
                    break;
                }
            }
        }

        // On confirm, data is a JSON array string with one {id, pId, name} object per selected
        // node, in the order the picker reports them. This listener has no error path.
        CascadePicker.CascadePickerBuilder pickerBuilder = new CascadePicker.CascadePickerBuilder(mWXSDKInstance.getContext(), new CascadePicker.CascadeSelectListener() {
            @Override
            public void onCascadeSelect(List<CascadePicker.CascadeNode> result, View v) {
                Map<String, Object> result2 = new HashMap<>();
                JSONArray itemMaps = new JSONArray();

                for (CascadePicker.CascadeNode node : result) {

                    JSONObject resultItem = new JSONObject();
                    resultItem.put("id", node.id);
                    resultItem.put("pId", node.parentId);
                    resultItem.put("name", node.name);
                    itemMaps.add(resultItem);
                }
                result2.put(RESULT, SUCCESS);
                // data is sent as text, so JavaScript must parse it to get the array.
                result2.put(DATA, itemMaps.toString());
                callback.invoke(result2);
            }

            @Override
            public void onCancel() {
                Map<String, Object> result = new HashMap<>(1);
                result.put(RESULT, CANCEL);
                callback.invoke(result);
            }
        });


        // The column count is the tree depth found above, not the length of items.
        pickerBuilder.setColumnCount(cascadeCount);
        pickerBuilder.setCancelText(cancelTxt);
        pickerBuilder.setCancelColor(cancelColor);
        pickerBuilder.setSubmitText(confirmTxt);
        pickerBuilder.setSubmitColor(confirmColor);
        pickerBuilder.setTitleText(title);
        pickerBuilder.setTitleColor(titleColor2);
        pickerBuilder.setTitleBgColor(titleBgColor2);
        pickerBuilder.setOutSideCancelable(true);
        pickerBuilder.setLoop(isLoop);
        pickerBuilder.setLoops(isLoops);

        CascadePicker pvOptions = pickerBuilder.build();

        // Labels and start indexes go in with the roots; a column with no entry in
        // optionsCurrentItems gets no index from here.
        pvOptions.setPicker(roots, labels, optionsCurrentItems);
        pvOptions.show();
    }

    @JSMethod
    @Override
    public void pickDate(Map<String, Object> options, JSCallback callback) {

        // Shows a date/time picker whose columns follow the format option and answers with the
        // chosen moment formatted in that same pattern. min and max must parse, otherwise the
        // ParseException reaches the outer catch, which prints it. In that case nothing is shown
        // and no callback is invoked.
        options.keySet();
        try {
            String format = getOption(options, KEY_FORMAT, "yyyy-MM-dd");
            // Flags are in year, month, day, hour, minute, second order and are matched
            // case-sensitively, so MM is month and mm is minutes. 'yyyy-MM-dd HH:mm' turns on the
            // first five.
            boolean[] hasYMD = new boolean[]{
                    format.contains("yyyy"),
                    format.contains("MM"),
                    format.contains("dd"),
                    format.contains("HH"),
                    format.contains("mm"),
                    format.contains("ss")};
            String currentDateStr = getOption(options, KEY_VALUE, "");

            // The default bounds carry a time, so a format with time fields after the date reads
            // them too; parsing stops where the format ends.
            String startDateStr = getOption(options, KEY_MIN, "1900-01-01 00:00:00");
            String endDateStr = getOption(options, KEY_MAX, "2100-12-31 23:59:59");

            //标题
            String title = getOption(options, "title", "");
            //取消按钮文字
            String cancelTxt = getOption(options, "cancelTxt", "取消");
            //完成按钮文字
            String confirmTxt = getOption(options, "confirmTxt", "确定");
            //取消按钮文字颜色
            String cancelTxtColor = getOption(options, "cancelTxtColor", "#FF057dff");
            //完成按钮文字颜色
            String confirmTxtColor = getOption(options, "confirmTxtColor", "#FF057dff");
            //标题色
            String titleColor = getOption(options, "titleColor", "#FF000000");
            //背景色
            String titleBgColor = getOption(options, "titleBgColor", "#FFf5f5f5");
            boolean isLoop = getOption(options, "isLoop", false);

            //处理颜色
            int cancelColor = getColor(cancelTxtColor, "#FF057dff");
            int confirmColor = getColor(confirmTxtColor, "#FF057dff");
            int titleColor2 = getColor(titleColor, "#FF000000");
            int titleBgColor2 = getColor(titleBgColor, "#FFf5f5f5");

            String[] labels_t = getOption(options, KEY_LABEL, "").split("-");
            int limit2 = labels_t.length > 6 ? 6 : labels_t.length;
            String label_year, label_month, label_day, label_hours, label_minutes, label_seconds;

            label_year = limit2 > 0 ? labels_t[0] : "";
            label_month = limit2 > 1 ? labels_t[1] : "";
            label_day = limit2 > 2 ? labels_t[2] : "";
            label_hours = limit2 > 3 ? labels_t[3] : "";
            label_minutes = limit2 > 4 ? labels_t[4] : "";
            label_seconds = limit2 > 5 ? labels_t[5] : "";

            // 单位文字始终取自资源
            label_year = mWXSDKInstance.getContext().getResources().getString(R.string.year);
            label_month = mWXSDKInstance.getContext().getResources().getString(R.string.month);
            label_day = mWXSDKInstance.getContext().getResources().getString(R.string.day);
            label_hours = mWXSDKInstance.getContext().getResources().getString(R.string.hour);
            label_minutes = mWXSDKInstance.getContext().getResources().getString(R.string.min);
            label_seconds = mWXSDKInstance.getContext().getResources().getString(R.string.sec);

            // An invalid pattern, such as one with an unknown letter, makes this constructor throw
            // IllegalArgumentException, which the outer catch prints.
            SimpleDateFormat sdf = new SimpleDateFormat(format);

            Date date;
            // An empty or unparsable value (the default is empty) opens the picker at the current
            // time rather than failing.
            try {
                date = sdf.parse(currentDateStr);
            } catch (Exception e) {
                date = new Date();
            }
            Calendar calendarCurrent = Calendar.getInstance();
            calendarCurrent.setTime(date);

            Calendar startDate = Calendar.getInstance();
            startDate.setTime(sdf.parse(startDateStr));

            date = sdf.parse(endDateStr);
            Calendar endDate = Calendar.getInstance();
            endDate.setTime(date);
            // The listener formats the chosen Date with sdf, so the answer has exactly the fields
            // the format names.
            DatePicker.DatePickerBuilder datePicker = new DatePicker.DatePickerBuilder(mWXSDKInstance.getContext(), new DatePicker.DateSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    Map<String, Object> result = new HashMap<>(2);

                    result.put(RESULT, SUCCESS);
                    result.put(DATA, sdf.format(date));
                    callback.invoke(result);
                }

                @Override
                public void onCancel() {
                    Map<String, Object> result = new HashMap<>(1);
                    result.put(RESULT, CANCEL);
                    callback.invoke(result);
                }

                @Override
                public void onError() {
                    Map<String, Object> result = new HashMap<>(1);
                    result.put(RESULT, ERROR);
                    callback.invoke(result);
                }
            });
            datePicker.setType(hasYMD);
            datePicker.setLabel(label_year, label_month, label_day, label_hours, label_minutes, label_seconds);
            datePicker.setOutSideCancelable(true);

            datePicker.setCancelText(cancelTxt);
            datePicker.setCancelColor(cancelColor);
            datePicker.setSubmitText(confirmTxt);
            datePicker.setSubmitColor(confirmColor);
            datePicker.setTitleText(title);
            datePicker.setTitleColor(titleColor2);
            datePicker.setTitleBgColor(titleBgColor2);
            //设置字体大小
            datePicker.setContentTextSize(21);
            datePicker.setDate(calendarCurrent);
            datePicker.setRangeDate(startDate, endDate);//设置起始时间
            datePicker.setDecorView(null);

            datePicker.setLoop(isLoop);

            datePicker.build().show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @JSMethod
    @Override
    public void pickTime(Map<String, Object> options, JSCallback callback) {
        // Shows an hour and minute picker built from string columns and answers with the chosen
        // time as text. Columns, start positions and the answer all derive from format and value.
        // An exception during setup is printed, and no picker or callback follows.
        options.keySet();

        try {
            Object currentDate = getOption(options, KEY_VALUE, null);

            // A value that is not a String is ignored and treated as empty.
            String dateStr = currentDate != null && currentDate instanceof String ? (String) currentDate : "";

            String format = getOption(options, KEY_FORMAT, "HH:mm:ss");
            //标题
            String title = getOption(options, "title", "");
            //取消按钮文字
            String cancelTxt = getOption(options, "cancelTxt", "取消");
            //完成按钮文字
            String confirmTxt = getOption(options, "confirmTxt", "确定");
            //取消按钮文字颜色
            String cancelTxtColor = getOption(options, "cancelTxtColor", "#FF057dff");
            //完成按钮文字颜色
            String confirmTxtColor = getOption(options, "confirmTxtColor", "#FF057dff");
            //标题色
            String titleColor = getOption(options, "titleColor", "#FF000000");
            //背景色
            String titleBgColor = getOption(options, "titleBgColor", "#FFf5f5f5");
            boolean isLoop = getOption(options, "isLoop", false);

            //处理颜色
            int cancelColor = getColor(cancelTxtColor, "#FF057dff");
            int confirmColor = getColor(confirmTxtColor, "#FF057dff");
            int titleColor2 = getColor(titleColor, "#FF000000");
            int titleBgColor2 = getColor(titleBgColor, "#FFf5f5f5");


            String[] labels = getOption(options, KEY_LABEL, "").split("-");
            int limit = labels.length > 3 ? 3 : labels.length;
            final String label_year, label_month, label_day, label_hours, label_minutes, label_seconds;

            label_year = limit > 0 ? labels[0] : "";
            label_month = limit > 1 ? labels[1] : "";
            label_day = limit > 2 ? labels[2] : "";

            label_hours = mWXSDKInstance.getContext().getResources().getString(R.string.hour);
            label_minutes = mWXSDKInstance.getContext().getResources().getString(R.string.min);
            label_seconds = mWXSDKInstance.getContext().getResources().getString(R.string.sec);
            // Column labels come from string resources, in hour, minute, second order.
            List<String> labelList = new ArrayList<>();
            labelList.add(label_hours);
            labelList.add(label_minutes);
            labelList.add(label_seconds);

            // An empty value takes the current time formatted with format, so it splits with the
            // same separator below.
            if (TextUtils.isEmpty(dateStr)) {
                SimpleDateFormat sdf = new SimpleDateFormat(format);//格式化当前系统时间
                dateStr = sdf.format(new Date());//系统当前时间
            }

            final List<String> hours;
            // Entries are zero-padded two-digit strings '00' to '23'; a format without HH leaves
            // this column null.
            if (format.contains("HH")) {
                hours = new ArrayList<>();
                for (int i = 0; i < 24; i++) {
                    if (i < 10) {
                        hours.add("0" + i);
                    } else {
                        hours.add(i + "");
                    }
                }
            } else {
                hours = null;
            }

            final List<String> minutes;
            if (format.contains("mm")) {
                minutes = new ArrayList<>();
                for (int i = 0; i < 60; i++) {
                    if (i < 10) {
                        minutes.add("0" + i);
                    } else {
                        minutes.add(i + "");
                    }

                }
            } else {
                minutes = null;
            }
            // 不提供秒列
            final List<String> seconds = null;
            // The separator is the third character of format, quoted so it is matched literally:
            // 'HH:mm:ss' gives ':', and '08:30' splits into ['08','30']. A format shorter than
            // three characters throws StringIndexOutOfBoundsException, so nothing is shown.
            String[] currentDate_opt = dateStr.split(Pattern.quote(format.substring(2, 3)));
            // Positions are found by text lookup, so only zero-padded parts match: '08' is index
            // 8, while for '8' indexOf returns -1.
            int hourIndex = currentDate_opt.length > 0 && hours != null ? hours.indexOf(currentDate_opt[0]) : 0;
            int minuteIndex = currentDate_opt.length > 1 && minutes != null ? minutes.indexOf(currentDate_opt[1]) : 0;
            int size = currentDate_opt.length;


            // Two columns are added even when a list is null; the third start index below has no
            // matching column.
            List<List<String>> options_t = new ArrayList<>();
            options_t.add(hours);
            options_t.add(minutes);

            List<Integer> optionsCurrentItems = new ArrayList<>();

            optionsCurrentItems.add(hourIndex);
            optionsCurrentItems.add(minuteIndex);
            optionsCurrentItems.add(0);


            OptionsPicker.OptionsPickerBuilder pickerBuilder = new OptionsPicker.OptionsPickerBuilder(mWXSDKInstance.getContext(), new OptionsPicker.OptionsSelectListener() {
                @Override
                public void onOptionsSelect(int[] options, View v) {
                    // The answer joins hour and minute with ':'. A column whose list is null adds
                    // nothing, and seconds is null so it never appears. Selection [8, 30] gives
                    // '08:30'.
                    try {
                        Map<String, Object> result = new HashMap<>();
                        result.put(DATA,
                                (hours != null ? hours.get(options[0]) : "")
                                        + (minutes != null ? ":" + minutes.get(options[1]) : "")
                                        + (seconds != null ? ":" + seconds.get(options[2]) : "")
                        );
                        result.put(RESULT, SUCCESS);
                        callback.invoke(result);
                    } catch (Throwable throwable) {
                        onError();
                    }


                }


                @Override
                public void onCancel() {
                    Map<String, Object> result = new HashMap<>(1);
                    result.put(RESULT, CANCEL);
                    callback.invoke(result);
                }

                public void onError() {
                    Map<String, Object> result = new HashMap<>(1);
                    result.put(RESULT, ERROR);
                    callback.invoke(result);
                }

            });

            pickerBuilder.setSelectOptions(optionsCurrentItems);
            pickerBuilder.setOutSideCancelable(true);
            pickerBuilder.setColumnCount(options_t.size());

            pickerBuilder.setLabels(labelList);
            pickerBuilder.setCancelText(cancelTxt);
            pickerBuilder.setCancelColor(cancelColor);
            pickerBuilder.setSubmitText(confirmTxt);
            pickerBuilder.setSubmitColor(confirmColor);
            pickerBuilder.setTitleText(title);
            pickerBuilder.setTitleColor(titleColor2);
            pickerBuilder.setTitleBgColor(titleBgColor2);
            pickerBuilder.setLoop(isLoop);

            OptionsPicker pvOptions = pickerBuilder.build();

            pvOptions.setPicker(options_t);

            pvOptions.show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Reads a colour option through WXResourceUtils.getColor, returning def when the key is
     * missing or null; the value's toString is what gets parsed.
     */
    private int getColor(Map<String, Object> options, String key, int def) {
        Object value = getOption(options, key, null);
        if (value == null) {
            return def;
        }
        return WXResourceUtils.getColor(value.toString(), def);
    }
}
