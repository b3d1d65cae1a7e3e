/*
 * Reads and writes per-user sport goal rows in tb_v3_goal_sport_group through LitePal's
 * DataSupport. Rows are matched by uid, sport_type or goal_id and hold a calorie goal, a
 * week_repeat value and seven weekday calorie columns ordered Sunday to Saturday. Most methods
 * catch exceptions and return a fallback (10000, 0, an empty list or null), while deleteDatabyId
 * and getGoalSportList let failures reach the caller.
 */
package com.galnelor.zeroner.biz.V3SportDataBiz;

import android.database.Cursor;

import com.galnelor.zeroner.SQLiteTable.TB_v3_goal_sport_group;
import com.galnelor.zeroner.moldel.SportTypeWeek;
import com.galnelor.zeroner.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class V3_sport_goalSportGroup_biz {

    /**
     * Sums the column named by which over the user's rows for one sport type, e.g. rows of 300 and
     * 200 give 500.
     */
    public int query_goal(String uID, int sport_type, String which) {

        Integer sumCals = 10000;

        try {
            sumCals = 10000;
            sumCals = DataSupport.where(" uid=? AND sport_type=? group by sport_type", uID, ""+ sport_type).sum(TB_v3_goal_sport_group.class, which, int.class);

            // A missing or zero sum both become 10000, so callers never receive 0 from this
            // method.
            sumCals = sumCals==null||sumCals==0?10000:sumCals;

        } catch (Exception e) {

            e.printStackTrace();
        }

        return sumCals;
    }

    /**
     * Returns one map per matching row, keyed "goal_cal" and "week"; only three columns are
     * selected, so the other fields of each loaded entity keep their default values.
     */
    public List<Map<String, Integer>> queryCalAndWeek(long uId, int sportType) {

        List<Map<String, Integer>> mapList = new ArrayList<>();

        try {
            List<TB_v3_goal_sport_group> goalList = DataSupport.select("goal_calorie", "week_repeat", "sport_type").where(" uid=? and sport_type=?", "" + uId, "" + sportType).find(TB_v3_goal_sport_group.class);

            if (goalList.size() > 0) {


                for (int i = 0; i < goalList.size(); i++) {
                    Map<String, Integer> map = new HashMap<>();
                    TB_v3_goal_sport_group entity = goalList.get(i);
                    // The cast truncates the stored calorie goal, e.g. 350.7 becomes 350.
                    int cal = (int) entity.getGoal_calorie();
                    int week = entity.getWeek_repeat();
                    map.put("goal_cal", cal);
                    map.put("week", week);

                    mapList.add(map);

                }

            }


        } catch (Exception e) {

            e.printStackTrace();
        }

        return mapList;
    }

    public List<SportTypeWeek> querySportTypes(String uID) {
        List<SportTypeWeek> sportTypes = new ArrayList<>();

        try {

            // Grouping by sport_type yields one entity per sport type; when a group has several
            // rows, SQLite decides which row's week_repeat is returned.
            List<TB_v3_goal_sport_group> list = DataSupport.where(" uid=? group by sport_type ", uID).find(TB_v3_goal_sport_group.class);
            if (list.size() > 0) {


                for (int i = 0; i < list.size(); i++) {
                    SportTypeWeek mSportType = new SportTypeWeek(list.get(i).getSport_type(), list.get(i).getWeek_repeat());
                    LogUtil.d("querySportTypes", mSportType.getType() + "-" + mSportType.getWeekRepeat());

                    sportTypes.add(mSportType);

                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        return sportTypes;
    }

    public int deleteDatabyId(long sportid) {


        // Matches on goal_id alone, with no uid condition, and returns the number of rows deleted.
        return DataSupport.deleteAll(TB_v3_goal_sport_group.class, " goal_id=?", "" + sportid);
    }

    public void updateSportPlanData(String uID, TB_v3_goal_sport_group entity, long goalId) {
        try {
            // Writes the entity's field values to every row that matches both the user and the
            // goal id.
            entity.updateAll("uid = ? AND goal_id=? ", uID, goalId + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts distinct sport types with a nonzero goal on weekday jintian, where 0 is Sunday and 6
     * is Saturday; e.g. jintian 1 with Monday goals of 300 and 100 for type 2 and 0 for type 5
     * gives 1.
     */
    public int query_count(String uID, int jintian) {

        int count = 0;
        try {
            String[] cals = new String[]{"sun_goal_cal", "mon_goal_cal", "tue_goal_cal", "wed_goal_cal", "thurs_goal_cal", "fri_goal_cal", "sat_goal_cal"};
            // The column name is concatenated because SQL parameters cannot stand in for
            // identifiers; an index outside 0 to 6 throws and the catch returns 0.
            String sql = "select count(*) from (SELECT distinct sport_type as st FROM (select sport_type  from  tb_v3_goal_sport_group where " + cals[jintian] + "!=0 and uid = ?))";

            Cursor cursor = DataSupport.findBySQL(sql, uID);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);

            }
            cursor.close();

        } catch (Exception e) {
            count = 0;
            e.printStackTrace();
        }
        return count;
    }

    public double query_totalCal(String weekCal, String uID) {
        double d = 0;

        try {
            // Sums the chosen weekday column across all of the user's rows as an int, then widens
            // it to double.
            d = DataSupport.where(" uid=? ", uID).sum(TB_v3_goal_sport_group.class, weekCal, int.class);

        } catch (Exception e) {
            d = 0;
            e.printStackTrace();
        }

        return d;
    }


    /**
     * 查询哪些运动，只有一个运动
     */
    public List<Integer> query_sport_plan(String uID, int current_date) {

        List<Integer> sportTypes = null;
        try {
            sportTypes = new ArrayList<>();
            String[] colArr = new String[]{"sun_goal_cal", "mon_goal_cal", "tue_goal_cal", "wed_goal_cal", "thurs_goal_cal", "fri_goal_cal", "sat_goal_cal"};
            String sql = "Select distinct sport_type as st FROM (select sport_type from tb_v3_goal_sport_group where " + colArr[current_date] + "!=0 and uid = ?)";

            Cursor cursor = DataSupport.findBySQL(sql, uID);
            if (cursor != null && cursor.moveToFirst()) {

                int type = cursor.getInt(0);
                sportTypes.add(type);

            }
            cursor.close();

        } catch (Exception e) {
            // Failure yields null rather than an empty list, so callers need a null check.
            sportTypes = null;
            e.printStackTrace();
        }


        return sportTypes;
    }

    /**
     * 返回所有记录
     */
    public List<TB_v3_goal_sport_group> getGoalSportList(String uID) {

        // Exceptions from this query are not caught here.
        List<TB_v3_goal_sport_group> entities = DataSupport.where("uid=?",uID).find(TB_v3_goal_sport_group.class);

        return entities;

    }

}
