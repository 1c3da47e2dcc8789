/*
 * Same nesting as OPElecPTZControl, but with a Point of Left/Top instead of pixel offsets and no
 * Step. The inner objects exist from construction, so callers set values through
 * getParameter().getPoint() directly; only Command and the two coordinates have setters.
 */
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

// "OPPTZControl" with "GoToPosition": turn to a point of the panorama (Left = horizontal step, Top = vertical).
public class OPPPanoramaPTZControlBean {

    @JSONField(name = "Command")
    private String command;

    @JSONField(name = "Parameter")
    private Parameter parameter = new Parameter();

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public Parameter getParameter() {
        return parameter;
    }

    public static class Parameter {

        /**
         * The key here is Point in mixed case, unlike POINT in OPElecPTZControl.
         */
        @JSONField(name = "Point")
        private Point point = new Point();

        public Point getPoint() {
            return point;
        }
    }

    public static class Point {

        /**
         * There is no range check; Left and Top are sent exactly as set.
         */
        @JSONField(name = "Left")
        private int left;

        @JSONField(name = "Top")
        private int top;

        public int getLeft() {
            return left;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public int getTop() {
            return top;
        }

        public void setTop(int top) {
            this.top = top;
        }
    }
}
