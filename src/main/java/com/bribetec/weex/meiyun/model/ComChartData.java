/*
 * Holds the combined bar and line chart settings as plain getter and setter beans nested four
 * levels deep: data, then compositestacking, which carries an xnumber string, one line series
 * list, one bar series list with a total, and a left and a right y axis. fastjson fills each level
 * through its setters, matching JSON keys to the bean property names, so renaming a getter and
 * setter pair changes the key it receives. Any level absent from the JSON stays null, so a caller
 * walking down from getData() has to check each step before going deeper.
 */
package com.bribetec.weex.meiyun.model;

import java.util.List;

/**
 * Data of the combined bar and line chart, as the page sends it (JSON, read by fastjson).
 */
public class ComChartData {
    /**
     * Sole entry into the chart tree; it stays null when the JSON carries no data key.
     */
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        /**
         * Null unless the JSON nests a compositestacking object under data.
         */
        private CompositestackingBean compositestacking;

        public CompositestackingBean getCompositestacking() { return compositestacking; }
        public void setCompositestacking(CompositestackingBean compositestacking) { this.compositestacking = compositestacking; }

        public static class CompositestackingBean {
            /**
             * Kept as the raw string from the JSON; nothing in this class parses or checks it.
             */
            private String xnumber;
            /**
             * The line and bar series have different entry types: a line entry adds a display
             * flag, while a bar entry adds start and end colours and its list also carries a
             * total.
             */
            private BrokenlineBean brokenline;
            private HistogramBean histogram;
            /**
             * The left and right axes have the same three fields but are separate classes with no
             * shared code, so a change to one axis type has to be repeated in the other.
             */
            private YleftxisBean yleftxis;
            private YrightxisBean yrightxis;

            public String getXnumber() { return xnumber; }
            public void setXnumber(String xnumber) { this.xnumber = xnumber; }
            public BrokenlineBean getBrokenline() { return brokenline; }
            public void setBrokenline(BrokenlineBean brokenline) { this.brokenline = brokenline; }
            public HistogramBean getHistogram() { return histogram; }
            public void setHistogram(HistogramBean histogram) { this.histogram = histogram; }
            public YleftxisBean getYleftxis() { return yleftxis; }
            public void setYleftxis(YleftxisBean yleftxis) { this.yleftxis = yleftxis; }
            public YrightxisBean getYrightxis() { return yrightxis; }
            public void setYrightxis(YrightxisBean yrightxis) { this.yrightxis = yrightxis; }

            public static class BrokenlineBean {
                private List<DatalistBean> datalist;

                public List<DatalistBean> getDatalist() { return datalist; }
                public void setDatalist(List<DatalistBean> datalist) { this.datalist = datalist; }

                public static class DatalistBean {
                    /**
                     * Primitive, so a line entry whose JSON leaves out display reads as false,
                     * never null.
                     */
                    private boolean display;
                    /**
                     * Held as a String; no conversion to a number happens in this class.
                     */
                    private String ydata;
                    private String eachname;
                    private String colorvalue;

                    public boolean isDisplay() { return display; }
                    public void setDisplay(boolean display) { this.display = display; }
                    public String getYdata() { return ydata; }
                    public void setYdata(String ydata) { this.ydata = ydata; }
                    public String getEachname() { return eachname; }
                    public void setEachname(String eachname) { this.eachname = eachname; }
                    public String getColorvalue() { return colorvalue; }
                    public void setColorvalue(String colorvalue) { this.colorvalue = colorvalue; }
                }
            }

            public static class HistogramBean {
                /**
                 * A String like the values, with no link checked between it and the entries in
                 * datalist.
                 */
                private String total;
                /**
                 * Same property name as the line series list, so both parents read the JSON key
                 * datalist, but here the elements are DatalistBeanXX.
                 */
                private List<DatalistBeanXX> datalist;

                public String getTotal() { return total; }
                public void setTotal(String total) { this.total = total; }
                public List<DatalistBeanXX> getDatalist() { return datalist; }
                public void setDatalist(List<DatalistBeanXX> datalist) { this.datalist = datalist; }

                public static class DatalistBeanXX {
                    private String eachname;
                    private String ydata;
                    private String colorvalue;
                    /**
                     * The start and end colours sit beside colorvalue; all three are kept as
                     * strings with no format check here.
                     */
                    private String startcolor;
                    private String endcolor;

                    public String getEachname() { return eachname; }
                    public void setEachname(String eachname) { this.eachname = eachname; }
                    public String getYdata() { return ydata; }
                    public void setYdata(String ydata) { this.ydata = ydata; }
                    public String getColorvalue() { return colorvalue; }
                    public void setColorvalue(String colorvalue) { this.colorvalue = colorvalue; }
                    public String getStartcolor() { return startcolor; }
                    public void setStartcolor(String startcolor) { this.startcolor = startcolor; }
                    public String getEndcolor() { return endcolor; }
                    public void setEndcolor(String endcolor) { this.endcolor = endcolor; }
                }
            }

            public static class YleftxisBean {
                private String axisLabel;
                /**
                 * Primitive floats: when the JSON omits them, min and max both read 0f, giving a
                 * zero-width range, and nothing here checks that min is below max.
                 */
                private float min;
                private float max;

                public String getAxisLabel() { return axisLabel; }
                public void setAxisLabel(String axisLabel) { this.axisLabel = axisLabel; }
                public float getMin() { return min; }
                public void setMin(float min) { this.min = min; }
                public float getMax() { return max; }
                public void setMax(float max) { this.max = max; }
            }

            public static class YrightxisBean {
                private String axisLabel;
                /**
                 * Same defaults as the left axis: a missing min or max reads as 0f.
                 */
                private float min;
                private float max;

                public String getAxisLabel() { return axisLabel; }
                public void setAxisLabel(String axisLabel) { this.axisLabel = axisLabel; }
                public float getMin() { return min; }
                public void setMin(float min) { this.min = min; }
                public float getMax() { return max; }
                public void setMax(float max) { this.max = max; }
            }
        }
    }
}
