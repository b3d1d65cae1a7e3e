// Stand-in for the wristband: a version-3 band under Robolectric's Bluetooth shadows that shows up in WristBandDevice's scan, accepts its GATT link, records the frames it writes and answers reads in the band's 22 FF frames; after the app's 0x03 it waits in its bootloader and takes a firmware image.
package com.galnelor.zeroner.stub.band;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.galnelor.zeroner.firmwareDFU.DfuService;
import com.pelmenex.android_pelmenex_ble.common.Constants;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.galnelor.zeroner.util.Constants.UPDATE_SERVICE_MAIN_;
import static org.robolectric.Shadows.shadowOf;

/**
 * Values the band reports are public fields and add* calls; set them before the app asks.
 * Frames the app wrote are in {@link #written}, whole (pieces joined). Answers are posted to the
 * main looper, as the band's indications would arrive, so a test idles the looper to get them.
 */
public class BandStandIn {
	public String model = "I7PL";            // 4 ASCII characters, in the 0x00 answer
	public int[] firmware = {1, 0, 2, 5};
	public int battery = 80;
	public int steps, distance, calories;    // today's totals, 0x29
	public int[] sports = {1, 7};            // 0x1A
	/** 0x19 answer in its 0x0b layout: light, gesture, -, 12h, auto sleep, -, backlight start and end, inverse, english, disconnect tip. */
	public int[] settings = {1, 1, 0, 0, 1, 0, 8, 22, 0, 1, 1};
	public final List<byte[]> written = new CopyOnWriteArrayList<>();
	/** The firmware image the bootloader took (after START, before ACTIVATE_AND_RESET). */
	public final ByteArrayOutputStream image = new ByteArrayOutputStream();
	/** In the bootloader: advertises the update service and serves it instead of the band's. */
	public boolean dfu;

	private final List<byte[]> history = new ArrayList<>();
	private final List<byte[]> heartRates = new ArrayList<>();
	private final List<byte[]> heartRateHours = new ArrayList<>();
	private final String name, address;
	private final BluetoothAdapter adapter;
	private final BluetoothDevice device;
	private final BluetoothGattService service;
	private final BluetoothGattCharacteristic indicate;
	private final BluetoothGattService dfuService;
	private final Handler main = new Handler(Looper.getMainLooper());
	private ByteArrayOutputStream piece;
	private int expected, seq;

	public BandStandIn(Context context, String name, String address) {
		this.name = name;
		this.address = address;
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(adapter).setEnabled(true);
		device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(device).setGattConnectionInterceptor(this::onNewGattConnection);
		service = new BluetoothGattService(Constants.BAND_SERVICE_MAIN_NEW, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		service.addCharacteristic(new BluetoothGattCharacteristic(Constants.BAND_CHARACTERISTIC_NEW_WRITE,
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
				BluetoothGattCharacteristic.PERMISSION_WRITE));
		indicate = new BluetoothGattCharacteristic(Constants.BAND_CHARACTERISTIC_NEW_INDICATE,
				BluetoothGattCharacteristic.PROPERTY_INDICATE, BluetoothGattCharacteristic.PERMISSION_READ);
		indicate.addDescriptor(new BluetoothGattDescriptor(Constants.BAND_DES_UUID,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(indicate);
		dfuService = new BluetoothGattService(UPDATE_SERVICE_MAIN_, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		for (UUID uuid : new UUID[]{DfuService.DFU_CONTROL_POINT, DfuService.DFU_PACKET}) {
			dfuService.addCharacteristic(new BluetoothGattCharacteristic(uuid,
					BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
					BluetoothGattCharacteristic.PERMISSION_WRITE));
		}
	}

	/** Delivers one advertisement to every running LE scan, with the name in the scan record (and, in the bootloader, the update service). */
	public void advertise(int rssi) {
		byte[] record = concat(new byte[]{(byte) (name.length() + 1), 0x09}, name.getBytes());
		if (dfu) { // a complete list of 128-bit services, little-endian
			byte[] uuid = concat(u32((int) UPDATE_SERVICE_MAIN_.getLeastSignificantBits()), u32((int) (UPDATE_SERVICE_MAIN_.getLeastSignificantBits() >> 32)),
					u32((int) UPDATE_SERVICE_MAIN_.getMostSignificantBits()), u32((int) (UPDATE_SERVICE_MAIN_.getMostSignificantBits() >> 32)));
			record = concat(record, new byte[]{17, 0x07}, uuid);
		}
		record = concat(record, new byte[1]);
		for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
			cb.onLeScan(device, rssi, record);
		}
	}

	/** A sleep segment of the 0x28 history; times are minutes of the day. */
	public void addSleep(Calendar day, int start, int end, int activity, int sleepType, int allStart, int allEnd) {
		history.add(concat(date(day), new byte[]{0}, u16(start), u16(end), u16(activity),
				new byte[]{(byte) sleepType, 2}, u16(allStart), u16(allEnd)));
	}

	/** A sport record of the 0x28 history (type 1 walking, 7 running); times are minutes of the day. */
	public void addSport(Calendar day, int type, int start, int end, int calories, int steps, int distance) {
		history.add(concat(date(day), new byte[]{(byte) type}, u16(start), u16(end), u16(calories), u16(steps),
				u16(distance), u16(end - start), u16(0)));
	}

	/** A 0x51 heart rate session, all of it in the lowest zone at the given average. */
	public void addHeartRate(Calendar day, int start, int end, int bpm) {
		byte[] zones = new byte[25];
		System.arraycopy(u16(end - start), 0, zones, 0, 2);
		zones[4] = (byte) bpm;
		heartRates.add(concat(date(day), u16(start), u16(end), zones));
	}

	/** A 0x53 hour: one rate per minute (up to 60). */
	public void addHeartRateHour(Calendar day, int hour, int... bpm) {
		byte[] rates = new byte[61];
		for (int i = 0; i < bpm.length && i < 60; i++) {
			rates[i] = (byte) bpm[i];
		}
		heartRateHours.add(concat(date(day), new byte[]{(byte) hour}, rates));
	}

	/** Sends a frame the app did not ask for, e.g. a live 0x29. */
	public void push(int header, byte[] payload) {
		final BluetoothGattCallback app = gattCallback;
		final BluetoothGatt gatt = link;
		final byte[] frame = concat(new byte[]{0x22, (byte) 0xFF, (byte) header, (byte) payload.length}, payload);
		main.post(() -> {
			for (int i = 0; i < frame.length; i += 20) {
				indicate.setValue(Arrays.copyOfRange(frame, i, Math.min(frame.length, i + 20)));
				app.onCharacteristicChanged(gatt, indicate);
			}
		});
	}

	/** Today's totals as the 0x29 payload carries them (live: the running count). */
	public byte[] currentData(boolean live) {
		return concat(u16(seq++), date(Calendar.getInstance()), new byte[]{(byte) (live ? 1 : 0)},
				u32(steps), u32(distance), u16(calories));
	}

	private BluetoothGatt link;
	private BluetoothGattCallback gattCallback;

	private void onNewGattConnection(BluetoothGatt gatt) {
		final ShadowBluetoothGatt shadow = shadowOf(gatt);
		link = gatt;
		final BluetoothGattCallback app = shadow.getGattCallback();
		gattCallback = app;
		if (dfu) {
			shadow.addDiscoverableService(dfuService);
		} else {
			shadow.addDiscoverableService(service);
			shadow.allowCharacteristicNotification(indicate);
		}
		final boolean boot = dfu;
		shadow.setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
				app.onConnectionStateChange(g, status, newState);
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				app.onServicesDiscovered(g, status);
			}

			@Override
			public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
				app.onDescriptorWrite(g, d, status);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				byte[] value = c.getValue();
				app.onCharacteristicWrite(g, c, status);
				if (boot) {
					bootloader(c.getUuid(), value);
				} else {
					received(value);
				}
			}
		});
		// at once, as a link comes up on its own thread (a service may be waiting for it on the main one)
		shadow.notifyConnection(address);
	}

	// The bootloader's side: START (01 + size) opens the image, packets fill it, ACTIVATE_AND_RESET (05) restarts the band out of the bootloader.
	private void bootloader(UUID uuid, byte[] value) {
		if (DfuService.DFU_PACKET.equals(uuid)) {
			image.write(value, 0, value.length);
		} else if (value[0] == DfuService.OP_START) {
			image.reset();
		} else if (value[0] == DfuService.OP_ACTIVATE_AND_RESET) {
			dfu = false;
			drop();
		}
	}

	// The link goes down, as when the band restarts.
	private void drop() {
		final BluetoothGatt gatt = link;
		main.post(() -> shadowOf(gatt).notifyDisconnection(address));
	}

	// Joins the 20-byte pieces of a 21 FF header length frame; a whole frame is recorded and answered.
	private synchronized void received(byte[] value) {
		if (value.length >= 4 && value[0] == 0x21 && value[1] == (byte) 0xFF) {
			piece = new ByteArrayOutputStream();
			expected = 4 + (value[3] & 0xff);
		}
		if (piece == null) {
			return;
		}
		piece.write(value, 0, value.length);
		if (piece.size() >= expected) {
			byte[] frame = piece.toByteArray();
			piece = null;
			written.add(frame);
			answer(frame);
		}
	}

	private void answer(byte[] frame) {
		int header = frame[2] & 0xff;
		switch (header) {
		case 0x00:
			byte[] mac = new byte[6];
			String[] parts = address.split(":");
			for (int i = 0; i < 6; i++) {
				mac[i] = (byte) Integer.parseInt(parts[i], 16);
			}
			byte[] fw = new byte[4];
			for (int i = 0; i < 4; i++) {
				fw[i] = (byte) firmware[i];
			}
			push(header, concat(u16(seq++), model.getBytes(), new byte[2], fw, mac));
			break;
		case 0x01:
			push(header, new byte[]{(byte) battery});
			break;
		case 0x03: // firmware update: restart into the bootloader
			dfu = true;
			drop();
			break;
		case 0x18: // the app's settings, kept in the 0x19 layout
			for (int i = 0; i < settings.length && 4 + i < frame.length; i++) {
				settings[i] = frame[4 + i] & 0xff;
			}
			break;
		case 0x19:
			push(header, bytes(settings));
			break;
		case 0x1A:
			push(header, bytes(sports));
			break;
		case 0x28:
			list(header, history, 18);
			break;
		case 0x29:
			push(header, currentData(true));
			break;
		case 0x50:
			if (frame.length == 5) { // the read form; the other writes gear and time
				push(header, new byte[]{1, 0, 0, 1, 1, 0});
			}
			break;
		case 0x51:
			list(header, heartRates, 34);
			break;
		case 0x53:
			list(header, heartRateHours, 67);
			break;
		default:
			break;
		}
	}

	// Each stored record under a running sequence number, then the end frame: 0xFF from the date on.
	// A record goes out once: the band moves on past what it has handed over.
	private void list(int header, List<byte[]> records, int length) {
		for (byte[] r : records) {
			push(header, concat(u16(seq++), r));
		}
		records.clear();
		byte[] end = new byte[length];
		Arrays.fill(end, (byte) 0xFF);
		System.arraycopy(u16(seq++), 0, end, 0, 2);
		push(header, end);
	}

	private static byte[] date(Calendar day) {
		return new byte[]{(byte) (day.get(Calendar.YEAR) - 2000), (byte) day.get(Calendar.MONTH),
				(byte) (day.get(Calendar.DAY_OF_MONTH) - 1)};
	}

	private static byte[] u16(int v) {
		return new byte[]{(byte) v, (byte) (v >> 8)};
	}

	private static byte[] u32(int v) {
		return new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
	}

	private static byte[] bytes(int[] values) {
		byte[] b = new byte[values.length];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) values[i];
		}
		return b;
	}

	private static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] p : parts) {
			out.write(p, 0, p.length);
		}
		return out.toByteArray();
	}
}
