/*
 * Holds one photo category title in its nested DataBean, read and written through plain accessors.
 */
package com.tordatia.scan.entity;

/**
 * 证件照分类
 */
public class Phototypeentity {

    public static class DataBean {
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
