/*
 * Builds the electronic PTZ command as nested objects: Command at the top, then a Parameter
 * holding a POINT with X/Y pixel offsets and a Step. Parameter and Point are created along with
 * the outer object, so callers fill them through getParameter().getPOINT() without null checks.
 * Only the command and the leaf values have setters; the nested objects are not replaced through
 * this API.
 */
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

// "OPElecPTZControl": electronic PTZ move by a direction and a pixel offset.
public class OPElecPTZControl {

    @JSONField(name = "Command")
    private String command;

    /**
     * Callers reach it only through getParameter, since there is no setter.
     */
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
         * Written under the upper-case key POINT; the getter is named getPOINT to match.
         */
        @JSONField(name = "POINT")
        private Point point = new Point();

        /**
         * Step is sent next to the point; nothing here bounds it.
         */
        @JSONField(name = "Step")
        private int step;

        public Point getPOINT() {
            return point;
        }

        public int getStep() {
            return step;
        }

        public void setStep(int step) {
            this.step = step;
        }
    }

    /**
     * Plain ints with no range check, so negative offsets are passed on as set.
     */
    public static class Point {

        @JSONField(name = "PixelsX")
        private int pixelsX;

        @JSONField(name = "PixelsY")
        private int pixelsY;

        public int getPixelsX() {
            return pixelsX;
        }

        public void setPixelsX(int pixelsX) {
            this.pixelsX = pixelsX;
        }

        public int getPixelsY() {
            return pixelsY;
        }

        public void setPixelsY(int pixelsY) {
            this.pixelsY = pixelsY;
        }
    }
}
