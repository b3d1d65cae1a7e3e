/*
 * A LitePal row bean, since it extends DataSupport. Its four fields map to columns and are reached
 * only through the plain getters and setters below, and the class has no logic of its own.
 */
package com.galnelor.zeroner.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * Card chosen for the home screen: recordId is the card kind, sort its place.
 */
public class TB_AddRecord extends DataSupport {

    private int recordId;
    private String uid;
    /**
     * No code in this class gives flag a meaning, and it stays at Java's default of false until a
     * caller sets it.
     */
    private boolean flag;
    private int sort;

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
