/*
 * The nested DataBean holds one photo size entry as three strings, a title and two sizes, with
 * getters and setters named after the fields as they stand.
 */
package com.tordatia.scan.entity;

/**
 * 证件照尺寸：名称、冲印尺寸、像素尺寸
 */
public class Phototypelistentity {

    public static class DataBean {
        private String title;
        /**
         * Sizes are kept as text exactly as set; nothing here parses or checks them.
         */
        private String chongyin_size;
        private String xiangsu_size;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getChongyin_size() {
            return chongyin_size;
        }

        public void setChongyin_size(String chongyin_size) {
            this.chongyin_size = chongyin_size;
        }

        public String getXiangsu_size() {
            return xiangsu_size;
        }

        public void setXiangsu_size(String xiangsu_size) {
            this.xiangsu_size = xiangsu_size;
        }
    }
}
