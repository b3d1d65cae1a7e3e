package com.galnelor.zeroner.biz.RecordBiz;

import com.galnelor.zeroner.SQLiteTable.TB_AddRecord;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * The home screen's record cards (TB_AddRecord) of a user.
 */
public class ChangeTypeRecordBiz {

    private static ChangeTypeRecordBiz instance;

    public static ChangeTypeRecordBiz getInstance() {
        if (instance == null) {
            instance = new ChangeTypeRecordBiz();
        }
        return instance;
    }

    /**
     * All records of the user, in card order (sort ascending). An empty list on failure.
     */
    public List<TB_AddRecord> queryAllRecord(String uid) {
        List<TB_AddRecord> mlist = new ArrayList<TB_AddRecord>();
        try {
            mlist = DataSupport.where(" uid=? ", uid).order(" sort asc").find(TB_AddRecord.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mlist;
    }

    /**
     * Shows (true) or hides (false) the card of this record id.
     */
    public void updateExistsRecord(String uid, int recordId, boolean flag) {
        try {
            TB_AddRecord record = new TB_AddRecord();
            record.setFlag(flag);
            if (!flag) {
                // false is LitePal's default and would be skipped on update
                record.setToDefault("flag");
            }
            record.updateAll(" uid=? AND recordId=? ", uid, "" + recordId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
