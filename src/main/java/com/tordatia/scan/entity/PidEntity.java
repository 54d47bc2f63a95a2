/*
 * Plain holder for one document type. All fields are public and mutable, and the constructor sets
 * them in parameter order.
 */
package com.tordatia.scan.entity;

/**
 * 证件类型：名称、类型、是否选中、普通图标、选中图标、示例图
 */
public class PidEntity {
    public String name;
    public int pidType;
    public boolean selected;
    /**
     * The three drawable ints are stored as given, with no check.
     */
    public int drawableId;
    public int selectDrawableId;
    public int previewDrawableId;

    public PidEntity(String name, int pidType, boolean selected, int drawableId, int selectDrawableId,
                     int previewDrawableId) {
        this.name = name;
        this.pidType = pidType;
        this.selected = selected;
        this.drawableId = drawableId;
        this.selectDrawableId = selectDrawableId;
        this.previewDrawableId = previewDrawableId;
    }
}
