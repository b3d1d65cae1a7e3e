/*
 * Checks under Robolectric that UserConfig values written with save are read back after the cached
 * singleton is dropped and are gone after clear, and that V3_weight_biz looks up TB_weight rows by
 * uid.
 */
package com.galnelor.zeroner.moldel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.galnelor.zeroner.SQLiteTable.TB_weight;
import com.galnelor.zeroner.biz.V3SportDataBiz.V3_weight_biz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Test
    public void userConfigSurvivesRestartAndClearWipesStorage() {
        Context context = RuntimeEnvironment.getApplication();
        UserConfig.getInstance(context).setEmail("runner@example.com");
        UserConfig.getInstance(context).save(context);
        // Dropping the cached instance makes the next getInstance read from storage, so the assert
        // tests the save and not the in-memory value.
        UserConfig.setInstance(null);
        assertEquals("runner@example.com", UserConfig.getInstance(context).getEmail());

        UserConfig.getInstance(context).clear(context);
        UserConfig.setInstance(null);
        assertNull(UserConfig.getInstance(context).getEmail());
    }

    @Test
    public void weightRowsAreFoundByUidNewestFirst() {
        // The stamps are saved out of order (100, 300, 200), so the latest-date query cannot pass
        // just by returning the last row saved.
        for (long stamp : new long[]{100, 300, 200}) {
            TB_weight weight = new TB_weight();
            weight.setUid(7);
            weight.setWeight(stamp / 4f);
            weight.setTime_stamp(stamp);
            weight.save();
        }
        // A uid-8 row with the larger stamp 900 makes the uid-7 queries fail if they do not filter
        // on uid.
        TB_weight other = new TB_weight();
        other.setUid(8);
        other.setTime_stamp(900);
        other.save();

        V3_weight_biz biz = new V3_weight_biz();
        assertEquals(300, biz.queryTB_weight_dateMax(7).getTime_stamp());
        assertEquals(3, biz.getTB_weightList(7).size());
        // Each weight is stamp / 4, so the heaviest uid-7 row is 300 / 4 = 75.
        assertEquals(75f, biz.queryTB_weight_Max(7).getWeight(), 0.001f);
    }
}
