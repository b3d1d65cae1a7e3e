/*
 * Runs the band link end to end under Robolectric. Each test connects WristBandDevice to a
 * BandStandIn built with the same name and address, then waits on Phone.await until what the band
 * sends has reached the LitePal tables or UserConfig. The device, the write queue and the parser
 * are singletons, so setUp clears shared state first. connect() copies the picked band into
 * UserConfig before it connects.
 */
package com.galnelor.zeroner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.galnelor.zeroner.SQLiteTable.TB_v3_sleep_data;
import com.galnelor.zeroner.SQLiteTable.TB_v3_walk;
import com.galnelor.zeroner.biz.BluetoothDataParseBiz;
import com.galnelor.zeroner.jobs.Phone;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.stub.band.BandStandIn;
import com.galnelor.zeroner.task.NewAgreementBackgroundThreadManager;
import com.pelmenex.android_pelmenex_ble.bluetooth.WristBandDevice;
import com.pelmenex.android_pelmenex_ble.model.WristBand;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Collections;

import static com.galnelor.zeroner.jobs.Phone.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The band link through WristBandDevice, the write queue and BluetoothDataParseBiz, against the band stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BandTest {
    /**
     * NAME ends in "-3341", so WristBand.getPairCode gives "3341". The same name and address are
     * handed to BandStandIn and to connect(), and WristBand equality goes by address alone.
     */
    private static final String NAME = "I7PL-3341", ADDRESS = "C1:22:33:44:55:66";
    private Context context;
    private BandStandIn band;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // the singletons outlive a test's application
        Phone.reset();
        // The write queue is a singleton, so frames queued during an earlier test are dropped
        // before this band connects.
        NewAgreementBackgroundThreadManager.getInstance().clearQueue();
        band = new BandStandIn(context, NAME, ADDRESS);
        BluetoothDataParseBiz.getInstance(context); // as ZeronerApplication does at start
    }

    @Test
    public void currentDataUpdatesTodaysSteps() throws Exception {
        // The band's counters are set before connect(), so they are in place whatever the band
        // reports once linked; only the steps are checked below.
        band.steps = 4321;
        band.distance = 2900;
        band.calories = 150;
        connect();
        // Parsing and storing run off the test thread, so the table is polled until a walk row
        // appears. The step count is then checked both in UserConfig, as a string, and in that
        // row.
        await(() -> !DataSupport.findAll(TB_v3_walk.class).isEmpty());
        assertEquals("4321", UserConfig.getInstance(context).getDailyStep());
        assertEquals(4321, DataSupport.findAll(TB_v3_walk.class).get(0).getStep());
    }

    @Test
    public void sleepHistoryLandsInSleepTable() throws Exception {
        // Only the start 60, end 150 and type 3 of this record are checked below; the other
        // arguments pass through unchecked.
        band.addSleep(Calendar.getInstance(), 60, 150, 12, 3, 1380, 420);
        connect();
        await(() -> !DataSupport.findAll(TB_v3_sleep_data.class).isEmpty());
        TB_v3_sleep_data sleep = DataSupport.findAll(TB_v3_sleep_data.class).get(0);
        assertEquals(60, sleep.getStart_time());
        assertEquals(150, sleep.getEnd_time());
        assertEquals(3, sleep.getSleep_type());
    }

    @Test
    public void scanWhileConnectedKeepsTheConnectedBand() throws Exception {
        connect();
        WristBandDevice device = WristBandDevice.getInstance(context);
        // The scan starts only once the link is up, so this tests a scan during a connection
        // rather than before one.
        await(device::isConnected);
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // A bonded device with a different address is put on offer, so the assertions below show
        // the scan left the linked band in place.
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice("C1:22:33:44:55:99")));
        device.startLeScan();
        device.stopLeScan();
        assertEquals(ADDRESS, device.getLeDevice().getAddress());
        assertTrue(device.isConnected());
    }

    @Test
    public void clockReadCarriesTheClockNumber() {
        // No connect() comes first here: the read-clock frame comes back as the return value, and
        // its last byte is the clock number passed in.
        assertArrayEquals(new byte[]{0x21, (byte) 0xFF, 0x15, 1, 3}, WristBandDevice.getInstance(context).readWristBandClock(3));
    }

    // as SearchConnectActivity does when the band is picked
    private void connect() throws Exception {
        // The band is stored in UserConfig before connecting, as the picking screen would leave
        // it. connect() must return true or the test stops here.
        UserConfig.getInstance(context).setDerviceName(NAME);
        UserConfig.getInstance(context).setDerviceAddress(ADDRESS);
        WristBandDevice device = WristBandDevice.getInstance(context);
        device.setLeDevice(new WristBand(NAME, ADDRESS));
        assertTrue(device.connect());
    }
}
