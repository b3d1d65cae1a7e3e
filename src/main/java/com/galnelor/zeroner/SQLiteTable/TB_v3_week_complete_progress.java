/*
 * LitePal row holding only a user id and the _uploaded flag, with getters and setters; saving and
 * querying come from the inherited DataSupport methods.
 */
package com.galnelor.zeroner.SQLiteTable;

import org.litepal.crud.DataSupport;

/**
 * Weekly completion record, flagged once uploaded.
 */
public class TB_v3_week_complete_progress extends DataSupport {

    private long uid;
    private int _uploaded;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int get_uploaded() {
        return _uploaded;
    }

    public void set_uploaded(int _uploaded) {
        this._uploaded = _uploaded;
    }
}
