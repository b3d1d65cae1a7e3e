/*
 * Drives one BLE wristband through Android's GATT API: it scans and reports found or bonded bands
 * to up to two handlers, connects to the band stored by setLeDevice, and after a connection waits
 * two seconds, discovers services, enables notifications and queues start-up commands. Outgoing
 * commands are framed by writeWristBandData or writeWristBandDataByte as a four-byte head
 * (direction byte, 0xFF, a header of group and command nibbles, payload length) followed by the
 * payload, and are queued as WriteOneDataTask items on NewAgreementBackgroundThreadManager.
 * Incoming packets are joined in onCharacteristicChanged until the length from byte 3 is reached,
 * then parseData forwards the frame and drives the line-by-line heart-rate file update. The GATT
 * map keyed by address, the found characteristics and the connection flag are instance state
 * shared by the callbacks and the public calls.
 */
package com.pelmenex.android_pelmenex_ble.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;

import com.galnelor.zeroner.common.TimeService;
import com.galnelor.zeroner.task.ITask;
import com.galnelor.zeroner.task.NewAgreementBackgroundThreadManager;
import com.pelmenex.android_pelmenex_ble.bluetooth.task.WriteOneDataTask;
import com.pelmenex.android_pelmenex_ble.common.Constants;
import com.galnelor.zeroner.moldel.DateUtil;
import com.pelmenex.android_pelmenex_ble.model.WristBand;
import com.pelmenex.android_pelmenex_ble.utils.BluetoothUtils;
import com.pelmenex.android_pelmenex_ble.utils.LogUtil;
import com.galnelor.zeroner.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Serves as both the GATT callback passed to connectGatt and the LE scan callback passed to
 * startLeScan, so every result from the Bluetooth stack arrives in this one object.
 */
public class WristBandDevice extends BluetoothGattCallback implements BluetoothAdapter.LeScanCallback{

	private final String TAG = this.getClass().getSimpleName();
	/**
	 * Milliseconds after which startLeScan posts stopLeScan, so one scan lasts at most 10 seconds
	 * unless it is started again.
	 */
	private final static int SCAN_PERIOD = 10000;
	
	private BluetoothAdapter adapter;	
	private WristBand wristband;
	private Context context;
	
	/**
	 * Open GATT connections keyed by device address; connect puts, disconnect removes, and every
	 * read, write and notification call looks up the entry for the selected wristband's address.
	 */
	private Map<String,BluetoothGatt>  mBluetoothGatts;
	/**
	 * Characteristics of the main service, replaced in onServicesDiscovered; getCharacteristic
	 * searches only this list, and isConnected reports false while it is empty.
	 */
	private List<BluetoothGattCharacteristic> characteristics= new ArrayList<>();
	/**
	 * Characteristics of the HID service; they are only used to switch notifications on.
	 */
	private List<BluetoothGattCharacteristic> characteristicsHid= new ArrayList<>();
	
	/**
	 * Set by the connection callbacks; isConnected returns it only when a GATT object and
	 * main-service characteristics are also present.
	 */
	private boolean isConnected=false;
	private boolean isScanning = false;
	
	private static WristBandDevice instance;
	private CallbackHandler callbackHandler;
	private QrCallbackHandler qrCallbackHandler;
	
	/**
	 * Reassembly state for onCharacteristicChanged: true when no frame is half received, so the
	 * next packet starting with 0x22 or 0x23 opens a new frame.
	 */
	private boolean isDataOver = true;//数据传输完毕
	/**
	 * Packets of the frame being received are appended here; the frame is complete when its length
	 * minus the 4 head bytes reaches dataLength.
	 */
	private byte[] datas = null;//全局字节数组
	private int dataLength;//当前数据的长度
	
	/**
	 * Set in searchCharactericByUUid: 3 after the indicate characteristic is set up, 2 after the
	 * notify one, 0 before either.
	 */
	public  int BLUETOOTH_LIB_VERSION = 0;//3的话是新版本
	
	
	/**
	 * While true, writeDataToWristBand passes on only frames whose header byte is 0x52, so other
	 * commands are dropped during a heart-rate file update.
	 */
	private boolean heartrate_flag  =false;
	/**
	 * Lines of the update file read by startHeartrateUpdate, each sent as one 0x52 frame.
	 */
	ArrayList<String> lineLists = new ArrayList<>();
	/**
	 * Count of 0x52 replies received during an update, which is also the position of the next line
	 * to send.
	 */
	int index = 0;
	public int getBLUETOOTH_LIB_VERSION(){
		return BLUETOOTH_LIB_VERSION;
	}

	/**
	 * Handler() binds to the calling thread's Looper, so this constructor must run on a thread
	 * that has one, such as the main thread; the scan timeout, service discovery and notification
	 * retries all post to it.
	 */
	public WristBandDevice(Context context){
		mHandler = new Handler();
		BluetoothManager bm = (BluetoothManager) context.
                getSystemService(Context.BLUETOOTH_SERVICE);
		adapter = bm.getAdapter();	
		this.context = context;
		mBluetoothGatts = new HashMap<>();
	}
	
	/**
	 * Sets only the context and handler; adapter, the GATT map and mHandler are left null in an
	 * object built this way.
	 */
	public WristBandDevice(Context context,CallbackHandler callbackHandler){
		this.context = context;
		this.callbackHandler = callbackHandler;
	}

	/**
	 * Lazily creates one shared instance; the context from the first call is kept and the argument
	 * of later calls is ignored.
	 */
	public static WristBandDevice getInstance(Context context){
		if(instance == null){
			instance = new WristBandDevice(context);
		}
		return instance;
	}

	public CallbackHandler getCallbackHandler() {
		return callbackHandler;
	}

	public void setCallbackHandler(CallbackHandler callbackHandler) {
		this.callbackHandler = callbackHandler;
	}

	public void setQrCallbackHandler(QrCallbackHandler qrCallbackHandler){
		this.qrCallbackHandler = qrCallbackHandler;
	}

	/**
	 * Returns at once when Bluetooth is off. Otherwise it re-fetches the adapter if it is missing
	 * or disabled, schedules stopLeScan after SCAN_PERIOD and starts the LE scan with this object
	 * as callback, so each advertisement lands in onLeScan.
	 */
	@SuppressWarnings("deprecation")
	public void startLeScan(){
		try{
			if (!BluetoothUtils.isEnabledBluetooth(context)) {
				return;
			}
			if(Constants.Debug.flag){
				LogUtil.e(TAG, "+++ START LE SCAN +++");
			}
			if(adapter == null || !adapter.isEnabled()){
				BluetoothManager bm = (BluetoothManager) context.
						getSystemService(Context.BLUETOOTH_SERVICE);
				adapter = bm.getAdapter();
			}
			//定时扫描停止
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					stopLeScan();
				}
			}, SCAN_PERIOD); 
			
			isScanning = true;
			adapter.startLeScan(this);	
		}catch (Exception e){
			e.printStackTrace();
		}
		
		// Bonded devices are reported as what 1 without rssi; the selected wristband stays as it is.
		Set<BluetoothDevice> set = adapter.getBondedDevices();
		Iterator<BluetoothDevice> bondedIterator = set.iterator();
		// The loop is bounded by the set size and advances the iterator once per pass, so each
		// bonded device is reported exactly once.
		for (int i = 0; i < set.size(); i++) {
			BluetoothDevice dev = bondedIterator.next();
			WristBand wristband = new WristBand(dev.getName(),dev.getAddress());
			if(callbackHandler != null){
				Message msg = Message.obtain();
				msg.obj = new Object[]{wristband};
				msg.what = 1;
				callbackHandler.sendMessage(msg);
			}
			if (qrCallbackHandler != null) {
				Message msg = Message.obtain();
				msg.obj = new Object[] { wristband };
				msg.what = 1;
				qrCallbackHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Clears isScanning before stopping, so connect will not stop again; any exception, such as
	 * one from a null adapter, is printed and swallowed.
	 */
	@SuppressWarnings("deprecation")
	public void stopLeScan(){
		try{
			if(Constants.Debug.flag){
				LogUtil.e(TAG, "+++ STOP LE SCAN +++");
			}
			isScanning = false;
			adapter.stopLeScan(this);
		}catch (Exception e){
			e.printStackTrace();
		}
		
	}
	
	public boolean isScanning(){
		return isScanning;
	}

	/**
	 * Called by the stack for every advertisement, so the same band can be reported many times.
	 * Each report is a what 1 message whose obj is a one-element Object array holding a WristBand
	 * with rssi; when the device has no name, the name is parsed from the raw advertisement.
	 */
	@SuppressLint("NewApi") 
	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		try{
			if(Constants.Debug.flag){
				LogUtil.e(TAG, "+++ ON LE SCAN +++");
			}
			if(Constants.Debug.flag){
				LogUtil.i(TAG, String.format("手环设备：%s（%s）"+rssi, device.getName(), device.getAddress()));
			}
			WristBand wristband;
			if (TextUtils.isEmpty(device.getName())) {
				wristband = new WristBand(devNameFromScanRecord(scanRecord), device.getAddress(), rssi);
			} else {
				wristband = new WristBand(device.getName(), device.getAddress(), rssi);
			}
			if(callbackHandler != null){
				Message msg = Message.obtain();
				msg.obj = new Object[]{wristband};
				msg.what = 1;
				callbackHandler.sendMessage(msg);
			}
			if (qrCallbackHandler != null) {
				Message msg = Message.obtain();
				msg.obj = new Object[] { wristband };
				msg.what = 1;
				qrCallbackHandler.sendMessage(msg);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		
	}
	/***
	 * 从广播数据中解析设备名
	 */
	private String devNameFromScanRecord(byte[] scanReord){
		// Returned when no type 9 structure is found. The record is walked as length-prefixed
		// structures: a length byte, a type byte, then length minus one data bytes; a zero length
		// ends the walk. Type 9 is the Bluetooth complete local name field.
		String devName = "Bracelet-XXXX";
		for (int i = 0; i < scanReord.length; i++) {
	        int len = scanReord[i];
	        if (len == 0) {
	            break;
	        }
	        int type = scanReord[i + 1];
	        byte[] data = new byte[len - 1];
	        for (int j = 0; j < data.length; j++) {
				data[j] = scanReord[i + j + 2];
			}
	        // Even-length data is swapped in pairs before decoding, for example bytes 41 42 43 44
	        // become 42 41 44 43; odd-length data is copied unchanged.
	        byte[] swapped = new byte[len-1];
	           for( int m=0;m<data.length;m++ ){
	               if( data.length>0 && data.length%2==0 ){        //长度为偶数时两两交换
	                   swapped[m]=data[m+1];
	                   swapped[m+1]=data[m];
	                   m=m+1;
	               }else{
	                   swapped[m]=data[m];
	               }
	           }
	        // A structure spans len + 1 bytes, so this step plus the loop's own i++ lands on the
	        // next length byte.
	        i+=len;
	        System.out.println("len=" + len +";type:"+ type+ " hex:" + bytesToString(swapped));
	        if(type==9){
	           devName  = Util.ascii2String(swapped);
	            break;
	        }
	    }
		return devName;
	}

	/**
	 * Two uppercase hex digits per byte with no separator, for example {0x21, (byte) 0xFF} gives
	 * "21FF".
	 */
	public String bytesToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length);
        for (byte byteChar : bytes)
            sb.append(String.format(Locale.ENGLISH, "%02X", byteChar));
        return sb.toString();
    }

	public void setBLUETOOTH_LIB_VERSION(int BLUETOOTH_LIB_VERSION) {
		this.BLUETOOTH_LIB_VERSION = BLUETOOTH_LIB_VERSION;
	}

	/**
	 * Returns the flag only when a wristband is selected, a GATT object is stored for its address
	 * and main-service characteristics were found, so it stays false between the connection and
	 * service discovery.
	 */
	public boolean isConnected(){
		boolean isc = false;
		try{
			if(wristband != null){
				BluetoothGatt gatt = mBluetoothGatts.get(wristband.getAddress());
				if(gatt != null && characteristics.size()!= 0){
					isc = isConnected;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		
		return isc;
	}
	
	/**
	 * Needs setLeDevice first; a null wristband throws inside the try and the result is false.
	 * Stops a running scan, then opens a GATT connection with autoConnect false; true means only
	 * that the request was accepted, and the outcome arrives in onConnectionStateChange.
	 */
	public boolean connect(){
		boolean isb = false;
		try{
			LogUtil.d("TimeService--", "connect--getAddress-->"+wristband.getAddress(), true);
			if(isScanning){
				stopLeScan();
			}
			BluetoothDevice device = adapter.getRemoteDevice(wristband.getAddress());

			BluetoothGatt gatt = device.connectGatt(context, false, this);

			if(gatt == null){
				LogUtil.d("TimeService--", "connect--gatt is null-->", true);
				mBluetoothGatts.remove(wristband.getAddress());
			}else{
				LogUtil.d("TimeService--", "connect--gatt is not null-->", true);
				mBluetoothGatts.put(wristband.getAddress(), gatt);
				isb = true;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		
		return isb;		
	}

	/**
	 * Calls BluetoothGatt's hidden refresh method by reflection to clear the cached service list;
	 * returns false when the method is absent or the call throws.
	 */
	public boolean refreshDeviceCache(BluetoothGatt gatt){
		try {
			Method refreshMethod = BluetoothGatt.class.getMethod("refresh", new Class[0]);
			if (refreshMethod != null) {
				boolean result = ((Boolean) refreshMethod.invoke(gatt, new Object[0])).booleanValue();
				Log.i(TAG, "Refreshing result: " + result);
				return result;

			}
		}
		catch (Exception e) {
			Log.e(TAG, "An exception occured while refreshing device", e);
		}
		return false;
	}
	/**
	 * Does nothing unless the selected band's address, with null read as the empty string, has a
	 * stored GATT. The entry is removed from the map first, so later writes find no connection;
	 * the GATT is then disconnected and closed, the flag cleared and a what 3 message with false
	 * sent.
	 */
	public  void  disconnect(){
		
		try{
					if(wristband !=null){
						String address = wristband.getAddress()==null?"":wristband.getAddress();
						if(mBluetoothGatts.containsKey(address)){
							LogUtil.d("TimeService--", "disconnect--getAddress-->"+wristband.getAddress(), true);
							BluetoothGatt gatt = mBluetoothGatts.remove(wristband.getAddress());
							if(gatt != null){
								gatt.disconnect();
								gatt.close();
								LogUtil.d("TimeService--", "disconnect--gatt--is not null", true);
							}else{
								LogUtil.d("TimeService--", "disconnect--gatt--is null", true);
							}
							isConnected = false;
							if(callbackHandler != null){
								Message msg = Message.obtain();
								msg.obj = new Object[]{false};
								msg.what = 3;
								callbackHandler.sendMessage(msg);							
							}
							refreshDeviceCache(gatt);
						}
					}	
		}catch (Exception e){
			e.printStackTrace();
		}
		
	}
	//表盘传送
	public void writeWristBandFontLibrary(Context ctx,int activity,String value){
		// Forwards to writeAlertFontLibrary, with activity used as the first payload byte.
		writeAlertFontLibrary(ctx,activity,value);
	}
	
	/**
	 * Payload is the class number byte, 0xFF, then the UTF-8 bytes of value, framed with header
	 * 0x31. The length byte keeps only the low 8 bits of the payload size. The whole frame is cut
	 * into slices queued as separate tasks; a 45-byte frame gives slices 0-19, 20-39 and 40-44.
	 */
	private void writeAlertFontLibrary(Context ctx,int classNumber,String value){
		ArrayList<Byte> data = new ArrayList<Byte>();
		data.add((byte)classNumber);
		data.add((byte) 0xff);
		try {
			byte[] datas = value.getBytes("utf-8");
			for(byte code : datas){
				data.add(code);
			}			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte header = form_Header(3, 1);
		byte[] writeData = writeWristBandDataByte(true, header, data);
		
		List<ITask> tasks = new ArrayList<ITask>();

		// 20 bytes is the attribute value that fits one write at the default ATT MTU of 23, minus
		// its 3-byte header.
		int datalength = 20;
		for (int i = 0; i < writeData.length; i += datalength) {
			WriteOneDataTask otherTask = null;
			if(i + datalength > writeData.length){
				otherTask = new WriteOneDataTask(ctx,
						Arrays.copyOfRange(writeData, i, writeData.length));
				tasks.add(otherTask);
			}else{
				otherTask = new WriteOneDataTask(ctx,
						Arrays.copyOfRange(writeData, i, i + datalength));
				tasks.add(otherTask);
			}
		}
		NewAgreementBackgroundThreadManager.getInstance().addAllTask(tasks);
	}
	
	/**
	 * Rebuilds the input by transposing 8x8 bit blocks with transposeBits. Sort 1 needs 32 input
	 * bytes: even bytes 0-14, odd bytes 1-15, even bytes 16-30 and odd bytes 17-31 each form one
	 * block, giving output bytes 0-7, 8-15, 16-23 and 24-31. Sort 2 needs 16 bytes split into two
	 * consecutive blocks. Any other sort returns null.
	 */
	public byte [] romete(byte[] buf , int sort){
		byte [] data = null;
		if(sort == 1){
			data = new byte[32];
			byte [] buf2 = {buf[0] , buf[2] , buf[4] , buf[6] , buf[8] , buf[10] ,buf[12] , buf[14]};
			byte [] buff2 = transposeBits(buf2);
			data[0] = buff2[0];data[1] = buff2[1];data[2] = buff2[2];
			data[3] = buff2[3];data[4] = buff2[4];data[5] = buff2[5];
			data[6] = buff2[6];data[7] = buff2[7];
			
			buf2[0] = buf[1];buf2[1] = buf[3];buf2[2] = buf[5];buf2[3] = buf[7];
			buf2[4] = buf[9];buf2[5] = buf[11];buf2[6] = buf[13];buf2[7] = buf[15];
			buff2 = transposeBits(buf2);
			data[8] = buff2[0];data[9] = buff2[1];data[10] = buff2[2];
			data[11] = buff2[3];data[12] = buff2[4];data[13] = buff2[5];
			data[14] = buff2[6];data[15] = buff2[7];
			
			buf2[0] = buf[16];buf2[1] = buf[18];buf2[2] = buf[20];buf2[3] = buf[22];
			buf2[4] = buf[24];buf2[5] = buf[26];buf2[6] = buf[28];buf2[7] = buf[30];
			buff2 = transposeBits(buf2);
			data[16] = buff2[0];data[17] = buff2[1];data[18] = buff2[2];
			data[19] = buff2[3];data[20] = buff2[4];data[21] = buff2[5];
			data[22] = buff2[6];data[23] = buff2[7];
			
			buf2[0] = buf[17];buf2[1] = buf[19];buf2[2] = buf[21];buf2[3] = buf[23];
			buf2[4] = buf[25];buf2[5] = buf[27];buf2[6] = buf[29];buf2[7] = buf[31];
			buff2 = transposeBits(buf2);
			data[24] = buff2[0];data[25] = buff2[1];data[26] = buff2[2];
			data[27] = buff2[3];data[28] = buff2[4];data[29] = buff2[5];
			data[30] = buff2[6];data[31] = buff2[7];
			
		}else if(sort == 2){
			data = new byte[16];
			byte [] buf2 = {buf[0] , buf[1] , buf[2] , buf[3] , buf[4] , buf[5] ,buf[6] , buf[7]};
			byte [] buff2 = transposeBits(buf2);
			data[0] = buff2[0];data[1] = buff2[1];data[2] = buff2[2];
			data[3] = buff2[3];data[4] = buff2[4];data[5] = buff2[5];
			data[6] = buff2[6];data[7] = buff2[7];
			
			buf2[0] = buf[8];buf2[1] = buf[9];buf2[2] = buf[10];buf2[3] = buf[11];
			buf2[4] = buf[12];buf2[5] = buf[13];buf2[6] = buf[14];buf2[7] = buf[15];
			buff2 = transposeBits(buf2);
			data[8] = buff2[0];data[9] = buff2[1];data[10] = buff2[2];
			data[11] = buff2[3];data[12] = buff2[4];data[13] = buff2[5];
			data[14] = buff2[6];data[15] = buff2[7];
		}
		return data;
	}
	
	/**
	 * The input is treated as an 8x8 bit matrix and transposed. Example: buf[0] = 0x80 with the
	 * rest zero gives transposeBits(buf)[0] = 0x01; buf[7] = 0x80 alone gives 0x80. buf must hold at least 8
	 * bytes.
	 */
	public byte [] transposeBits(byte [] buf){
		byte [] inputBuf = new byte[8];
		// Masking buf[i] before the shift cuts off the sign extension of a negative byte, so only
		// the chosen bit moves; a new array is returned and buf is left unchanged.
		for(int i=7 ; i >= 0 ; i--){
			//8x8位矩阵转置：输出第k字节的第i位取自输入第i字节的第(7-k)位
			inputBuf[0] |= (buf[i]&0x80)>>(7-i);
			inputBuf[1] |= ((buf[i]&0x40)<<1)>>(7-i);
			inputBuf[2] |= ((buf[i]&0x20)<<2)>>(7-i);
			inputBuf[3] |= ((buf[i]&0x10)<<3)>>(7-i);
			inputBuf[4] |= ((buf[i]&0x08)<<4)>>(7-i);
			inputBuf[5] |= ((buf[i]&0x04)<<5)>>(7-i);
			inputBuf[6] |= ((buf[i]&0x02)<<6)>>(7-i);
			inputBuf[7] |= ((buf[i]&0x01)<<7)>>(7-i);
		}
		return inputBuf;
	}
	//计算用户输入name的字符串长度
	public int displayNameLength(String value){
		// Chars from '@' to '`' and every char at or above U+0080 count as 2, all others as 1; for
		// example "ab1" gives 3 and "AB" gives 4. A null value throws.
		int length = 0;
		for(int i = 0; i < value.length(); i++){
			boolean flag = value.charAt(i) >= '@' && (value.charAt(i) >= '\u0080' || value.charAt(i) <= '`');
			if(flag){
				length += 2;
			}else{
				length += 1;
			}
		}
		return length;
	}
	/**
	 * 合并byte数组
	 */
	static byte[] concat(byte[] buff1, byte[] buff2) {
		// When one side is null the other array itself is returned, not a copy, and null when both
		// are; otherwise a new array holds buff1 followed by buff2.
		byte[] buffRet = null;
		if (buff1 == null) {
			buffRet = buff2;
		} else if (buff2 == null) {
			buffRet = buff1;
		} else {
			buffRet = new byte[buff1.length + buff2.length];
			System.arraycopy(buff1, 0, buffRet, 0, buff1.length);
			System.arraycopy(buff2, 0, buffRet, buff1.length, buff2.length);
		}
		return buffRet;
	}

	/**
	 * Linear search of the main-service characteristics only; null before discovery or when no
	 * UUID matches. HID characteristics are never searched here.
	 */
	public BluetoothGattCharacteristic getCharacteristic(UUID uuid) {
		BluetoothGattCharacteristic result = null;
		try{
			for (BluetoothGattCharacteristic characteristic : characteristics) {
				if(characteristic.getUuid().equals(uuid)){
					result = characteristic;
					break;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		
		return result;
	}

	
	/**
	 * Writes directly with the characteristic's current write type and does not use the task
	 * queue. Nothing is written when Bluetooth is off, the UUID is not found or no GATT is stored;
	 * a null wristband throws and is swallowed.
	 */
	public void writeCharacteristic(UUID uuid, byte[] data) {
		try{
			if (BluetoothUtils.isEnabledBluetooth(context)) {
				BluetoothGattCharacteristic characteristic = getCharacteristic(uuid);
				if (characteristic != null) {
					BluetoothGatt gatt = mBluetoothGatts.get(wristband.getAddress());
					if (gatt != null && characteristic != null) {
						characteristic.setValue(data);
						if (gatt.writeCharacteristic(characteristic)) {
							if(Constants.Debug.flag){
								LogUtil.i(TAG, "将数据" + bytesToString(data) + "写入特征（UUID:"
										+ uuid.toString() + "）成功，等待回调响应...");
							}
						} else {
							if(Constants.Debug.flag){
								LogUtil.e(TAG, "写入失败！UUID：" + uuid.toString() + "，数据为：" +
										bytesToString(data));
							}
						}
					}
				} else {
					if(Constants.Debug.flag){
						LogUtil.w(TAG, "找不到（UUID" + uuid.toString() + "）特征，写入失败");
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		
	}

	/**
	 * Only requests the read; the value arrives later in onCharacteristicRead. A refused request
	 * is logged only when debug logging is on.
	 */
	public void readCharacteristic(UUID uuid) {
		try{
			BluetoothGattCharacteristic characteristic = getCharacteristic(uuid);
			if (characteristic != null) {
				BluetoothGatt gatt = mBluetoothGatts.get(wristband.getAddress());
				if (gatt != null && characteristic != null) {
					if (gatt.readCharacteristic(characteristic)) {
						if(Constants.Debug.flag){
							LogUtil.i(TAG, "读取特征（UUID:" + uuid.toString()
									+ "）成功，等待回调响应...");
						}
					} else {
						if(Constants.Debug.flag){
							LogUtil.e(TAG, "读取失败！UUID：" + uuid.toString());
						}
					}
				}
			} else {
				if(Constants.Debug.flag){
					LogUtil.w(TAG, "找不到（UUID" + uuid.toString() + "）特征");
				}
				
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		
	}

	/**
	 * Runs every delayed step: the scan timeout, service discovery, notification retries, the
	 * post-setup command queueing and the heart-rate index reset.
	 */
	private Handler mHandler;//延时任务

	/**
	 * A status other than success tears everything down whatever newState is. Success with
	 * CONNECTED schedules discoverServices two seconds later and sends what 3 true before any
	 * service exists, so isConnected is still false at that moment. Success with DISCONNECTED
	 * sends what 3 false and closes the GATT without removing it from mBluetoothGatts.
	 */
	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status,
			int newState) {
		
		try{
			// The address is only logged; a null device throws into the catch below.
			String address = gatt.getDevice().getAddress();
			LogUtil.d("TimeService--", "onConnectionStateChange---address--->"+address+"<--status->"+status+"<-newState->"+newState, true);

			if (status!= BluetoothGatt.GATT_SUCCESS) {
				isConnected = false;
				isDataOver = true;
				disconnect();
				refreshDeviceCache(gatt);
				gatt.close();
				if(callbackHandler != null){
					Message msg = Message.obtain();
					msg.obj = new Object[]{false};
					msg.what = 3;
					callbackHandler.sendMessage(msg);
				}
			}else if (newState == BluetoothProfile.STATE_CONNECTED) {
				if(wristband != null){
					LogUtil.d("TimeService--", String.format("连接%s：（%s）成功", 
							wristband.getName(), wristband.getAddress()), true);
				}
				            
				//延时两秒后发现服务
				mHandler.postDelayed(new Runnable() {        
					@Override
					public void run() {
						gatt.discoverServices();
					}
				}, 2000);  
				isConnected = true;
				isDataOver = true;
				if(callbackHandler != null){
				Message msg = Message.obtain();
				msg.obj = new Object[]{true};
				msg.what = 3;
				callbackHandler.sendMessage(msg);
			}
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				LogUtil.d("TimeService--", String.format("断开%s：成功", 
						wristband.getName()), true);
				if(callbackHandler != null){
					Message msg = Message.obtain();
					msg.obj = new Object[]{false};
					msg.what = 3;
					callbackHandler.sendMessage(msg);							
				}

				isConnected = false;
				if (gatt != null) {
					try {
						gatt.close();
						refreshDeviceCache(gatt);
					}catch (Exception e){
						e.printStackTrace();
					}
					isDataOver = true;
				}
			}

		}catch (Exception e){
			// Any exception in the branches above ends here, for example a null wristband read by
			// the disconnected branch's log: the flag is cleared, the cache refreshed, a
			// TimeService broadcast sent and what 3 false reported.
			LogUtil.d("TimeService--", "onConnectionStateChange---address maybe is null--->"+"<--status->"+status+"<-newState->"+newState, true);
			isConnected = false;
			e.printStackTrace();

			refreshDeviceCache(gatt);
			Intent intent=new Intent(TimeService.ACTION_TIME_SERVICE);
			context.sendBroadcast(intent);
			if(callbackHandler != null){
				Message msg = Message.obtain();
				msg.obj = new Object[]{false};
				msg.what = 3;
				callbackHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * On success the characteristic lists of the main and HID services are kept and set up;
	 * services with other UUIDs are ignored. On failure the callback thread is blocked for two
	 * seconds and discovery is asked again, on every failure.
	 */
	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		try{
			if(Constants.Debug.flag){
				LogUtil.e(TAG, "+++ ON SERVICES DISCOVERED +++");
			}
			if (status == BluetoothGatt.GATT_SUCCESS) {
				LogUtil.d("TimeService--", String.format("%s：（%s）发现并连接服务成功", 
						wristband.getName(), wristband.getAddress()), true);
				
				List<BluetoothGattService> services = gatt.getServices();
				for (BluetoothGattService service : services) {
					if (service.getUuid().equals(Constants.BAND_SERVICE_MAIN_NEW)) {
						LogUtil.i("=======================走新协议============================="+service.getUuid());
						// Replacing the list makes getCharacteristic and isConnected see this
						// service from here on.
						characteristics = service.getCharacteristics();
						searchCharactericByUUid();		
					}
					if (service.getUuid().equals(Constants.HID_SERVICE_UUID)) {
						characteristicsHid = service.getCharacteristics();
						searchHidCharactericByUUid();		
					}
				}
			} else {
				Thread.sleep(2000);
				gatt.discoverServices();
				LogUtil.d("TimeService--", String.format("%s：（%s）发现并连接服务失败，状态%d，正在重新发现并连接...", 
						wristband.getName(), wristband.getAddress(), status), true);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		
	}
	/**
	 * Android runs one GATT operation at a time: a refused descriptor write is asked again a
	 * second later, once the pending one is done, and on success setup runs 5 seconds after.
	 */
	private void retryNotification(final BluetoothGattCharacteristic pending, final Runnable setup) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The wristband check guards setCharacteristicNotification, which reads its
				// address. There is one retry only: if this descriptor write is refused too, setup
				// never runs.
				if (wristband != null && setCharacteristicNotification(pending, true)) {
					mHandler.postDelayed(setup, 5000);
				}
			}
		}, 1000);
	}

	/**
	 * Which characteristic gets notifications decides the protocol. INDICATE sets version 3 and
	 * runs the full sync; NOTIFY sets version 2 and only asks for firmware version and power. Both
	 * start 5 seconds later. A refused descriptor write is tried once more a second later. If both
	 * characteristics exist, the one later in the list runs last and its version stays.
	 */
	public void searchCharactericByUUid(){
		// Each match starts its own descriptor write in turn, with no wait for the previous one's
		// result.
		for (BluetoothGattCharacteristic characteristic1 : characteristics) {
			if (Constants.BAND_CHARACTERISTIC_NEW_INDICATE.equals(characteristic1.getUuid())) {
				boolean flag = setCharacteristicNotification(characteristic1,
						true);
				Runnable setup = new Runnable() {
					@Override
					public void run() {
						setBLUETOOTH_LIB_VERSION(3);
						writeDataToWristBandThreeVersion();
					}
				};
				if (flag) {
					mHandler.postDelayed(setup, 5000);
				}else{
					retryNotification(characteristic1, setup);
					LogUtil.d("TimeService--", "WristBandDevice连接成功,设置成notify失败---新协议-->", true);
					LogUtil.i(TAG, "特征（UUID:" + characteristic1.getUuid().toString()
							+ "）设置成notify失败");
				}
			}else if (Constants.BAND_CHARACTERISTIC_NEW_NOTIFY.equals(characteristic1.getUuid())) {
				boolean flag = setCharacteristicNotification(characteristic1,
						true);
				Runnable setup = new Runnable() {
					@Override
					public void run() {
						setBLUETOOTH_LIB_VERSION(2);
						byte[] versionData = getFmVersionInfo();
						WriteOneDataTask versionTask = new WriteOneDataTask(context, versionData);
						NewAgreementBackgroundThreadManager.getInstance().addTask(versionTask);
						//查询当前电量
						byte[] powerData = getPower();
						WriteOneDataTask powerTask = new WriteOneDataTask(context, powerData);
						NewAgreementBackgroundThreadManager.getInstance().addTask(powerTask);
					}
				};
				if (flag) {
					mHandler.postDelayed(setup, 5000);
				}else{
					retryNotification(characteristic1, setup);
					LogUtil.i(TAG, "特征（UUID:" + characteristic1.getUuid().toString()
							+ "）设置成notify失败");
					LogUtil.d("TimeService--", "WristBandDevice连接成功,设置成notify失败--旧协议--->", true);
				}
			} else if (Constants.BAND_CHARACTERISTIC_NEW_WRITE.equals(characteristic1.getUuid())) {
				// Finding the write characteristic sends what 2 to both handlers, which can happen
				// before notification setup on the other characteristics has finished.
				if (callbackHandler != null) {
					Message msg = Message.obtain();
					msg.what = 2;
					callbackHandler.sendMessage(msg);
				}
				if (qrCallbackHandler != null) {
					Message msg = Message.obtain();
					msg.what = 2;
					qrCallbackHandler.sendMessage(msg);
				}
			}else if(Constants.HID_CHARACTERISTIC_UUID.equals(characteristic1.getUuid())){
				LogUtil.i("===hid======" + characteristic1.getUuid() + "===============");
				// The result is not checked, so a refused descriptor write here is not retried.
				setCharacteristicNotification(characteristic1, true);
			}
		}

	}
	/**
	 * Enables notification on every HID characteristic in the HID service list without checking
	 * the result.
	 */
	public void searchHidCharactericByUUid(){
		for (BluetoothGattCharacteristic characteristic1 : characteristicsHid) {
			if(Constants.HID_CHARACTERISTIC_UUID.equals(characteristic1.getUuid())){
				LogUtil.i("===hid======" + characteristic1.getUuid() + "===============");
				setCharacteristicNotification(characteristic1, true);
			}
		}

	}
	/**
	 * Invokes the createBond method of btClass on device by reflection and unboxes the Boolean; a
	 * null return makes the unboxing throw, and reflection errors reach the caller through the
	 * declared Exception.
	 */
	@SuppressWarnings("rawtypes")
	public boolean createBond(Class btClass, BluetoothDevice device)throws Exception{ 
		Method createBondMethod=btClass.getMethod("createBond"); 
		Boolean returnValue=(Boolean) createBondMethod.invoke(device); 
		return returnValue.booleanValue(); 
	}
	
	/**
	 * Queues the full start-up sync, with tasks added in this order: time (header 0x10), firmware
	 * version (0x00), power (0x01), then the 0x28, 0x1A and 0x29 frames. Heart-rate requests
	 * (0x51, 0x50, 0x53) and the device state request (0x19) follow only for names isOpenRateHeart
	 * accepts.
	 */
	protected void writeDataToWristBandThreeVersion() {
		byte[] bytes;

//同步手环时间
		bytes = writeWristBandDateNew();
		WriteOneDataTask dateTask = new WriteOneDataTask(context, bytes);
		NewAgreementBackgroundThreadManager.getInstance().addTask(dateTask);

//获取固件版本信息
		bytes = getFmVersionInfo();
		WriteOneDataTask versionTask = new WriteOneDataTask(context, bytes);
		NewAgreementBackgroundThreadManager.getInstance().addTask(versionTask);

//查询当前电量
		bytes = getPower();
		WriteOneDataTask powerTask = new WriteOneDataTask(context, bytes);
		NewAgreementBackgroundThreadManager.getInstance().addTask(powerTask);

//运动页
		byte[] sportgole = setWristBand_3BVersion_Dialydata(1,true,0);
		// The frame above is built with b true, so its payload is just the byte 1 and the goal of
		// 0 is not used.
		WriteOneDataTask writeOneDataTask = new WriteOneDataTask(context, sportgole);
		NewAgreementBackgroundThreadManager.getInstance().addTask(writeOneDataTask);

//查询手环是否支持三版本运动
		byte[] version3Sports = get3VersionSupportSports();
		WriteOneDataTask versionSportsWrite = new WriteOneDataTask(context, version3Sports);
		NewAgreementBackgroundThreadManager.getInstance().addTask(versionSportsWrite);

//查询当前运动数据
		byte[] dataCurr = setWristBand_3BVersion_DialydataCurr(1);
		WriteOneDataTask dataCurrWrite = new WriteOneDataTask(context, dataCurr);
		NewAgreementBackgroundThreadManager.getInstance().addTask(dataCurrWrite);

		//支持心率的设备
		if(wristband != null && wristband.getName() != null && isOpenRateHeart(wristband.getName())){
			byte[] isOpen = syncHeartRateData(1);
			WriteOneDataTask isOpenWrite = new WriteOneDataTask(context, isOpen);
			NewAgreementBackgroundThreadManager.getInstance().addTask(isOpenWrite);

			/************** 同步心率**************/
			byte [] heartParams = setHeartRate_params(0 , 0, 1);
			WriteOneDataTask getHeartParams = new WriteOneDataTask(context, heartParams);
			NewAgreementBackgroundThreadManager.getInstance().addTask(getHeartParams);

			byte[] datasHeartRateHour = syncHeartRateHoursData(1);
			WriteOneDataTask datasHeartRateHourWrite = new WriteOneDataTask(context, datasHeartRateHour);
			NewAgreementBackgroundThreadManager.getInstance().addTask(datasHeartRateHourWrite);

		//查询手环设备状态
			byte[] stateData = getDeviceStateDate();
			WriteOneDataTask stateTask = new WriteOneDataTask(context, stateData);
			NewAgreementBackgroundThreadManager.getInstance().addTask(stateTask);

		}

	}

	//查看设备是否需要展示心率
	public boolean  isOpenRateHeart(String deviceNames){
		LogUtil.d("设备支持","deviceName:"+deviceNames);
		// Case-insensitive substring match with the exclusions tested first, so a name containing
		// both I6NH and I6 returns false; a name such as "x-l05" becomes "X-L05" and returns true.
		// Names matching neither list return false.
		String deviceName = deviceNames.toUpperCase();
		boolean isSupportHeartRate = false;
		if (deviceName.contains("I6NH") || deviceName.contains("L15")) {
			isSupportHeartRate = false;
		} else if (deviceName.contains("I7") || deviceName.contains("I6")
				|| deviceName.contains("L03") || deviceName.contains("L05")
				|| deviceName.contains("L13")) {
			LogUtil.d("设备支持","isSupportSchedule = true");
			isSupportHeartRate = true;
		}
		return isSupportHeartRate;
	}

	/**
	 * Gets every complete frame from onCharacteristicChanged. Frames of at least three bytes go to
	 * callbackHandler as what 4 with the header byte and the frame; frames with header 0x52 also
	 * advance the heart-rate file update.
	 */
	private void parseData(byte datas[]){

			if(datas.length>=3){

				if(callbackHandler != null){
					Message msg = Message.obtain();
					msg.obj = new Object[]{datas[2],datas};
					msg.what = 4;
					callbackHandler.sendMessage(msg);
				}

				if(datas[2] == 0x52){
					index ++;
					if(index == lineLists.size()){
						byte[] hearts = openOrcloseHeartRate(2);
						WriteOneDataTask writeHeartTask = new WriteOneDataTask(context, hearts);
						NewAgreementBackgroundThreadManager.getInstance().addTask(writeHeartTask);
						// 心率更新
						if(callbackHandler != null){
							Message msg = Message.obtain();
							msg.obj = new Object[]{datas[2],datas};
							msg.what = 4;
							callbackHandler.sendMessage(msg);
						}

						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								index=0;
							}
						}, 15000);
					}

					if(index<lineLists.size()){
						updateHeartRate(lineLists.get(index));
					}
					//响应的心率进度
					if(callbackHandler != null){
						Message msg = Message.obtain();
						// Unlike the other what 4 messages, this one carries the Integer line
						// total and the current index instead of the header byte and the frame.
						msg.obj = new Object[]{lineLists.size(),index};
						msg.what = 4;
						callbackHandler.sendMessage(msg);
					}

					// Byte 4 is the first payload byte; a value of 0x02, 0x00 or 0x06 clears the
					// filter, so normal writes pass writeDataToWristBand again.
					if(datas[4] == 0x02 || datas[4] == 0x00 || datas[4] == 0x06){
						heartrate_flag = false;
					}
					LogUtil.i("============>"+index);
				}
				}
	}

	/**
	 * Header 0x12 with payload 00 01 gives the frame 21 FF 12 02 00 01.
	 */
	public byte [] setWristBandBle(){
		byte header = form_Header(1, 2);
		ArrayList<byte []> data = new ArrayList<byte []>();
		byte [] timeData = new byte[2];
		timeData[0] = (byte)0x00;
		timeData[1] = 0x01;
		data.add(timeData);
		byte data1[] = writeWristBandData(true,header,data);
		return data1;
	}
	
	//重启指令
	public byte [] setWristBandRestart(){
		// Header 0x02 with one zero byte gives the frame 21 FF 02 01 00.
		byte header = form_Header(0, 2);
		ArrayList<byte []> data = new ArrayList<byte []>();
		byte [] timeData = new byte[1];
		timeData[0] = (byte)0x00;
		data.add(timeData);
		byte data1[] = writeWristBandData(true,header,data);
		return data1;
	}
	
	//自拍指令
	public byte [] setWristBandSelfie(boolean isOpen){
		// Header 0x40 with one byte, 1 when isOpen and 0 otherwise.
		byte header = form_Header(4, 0);
		ArrayList<byte []> data = new ArrayList<byte []>();
		byte [] timeData = new byte[1];
		if(isOpen){
			timeData[0] = (byte)0x01;
		}else{
			timeData[0] = (byte)0x00;
		}
		
		data.add(timeData);
		byte data1[] = writeWristBandData(true,header,data);
		return data1;
	}
	
	/**
	 * Header 0x28. With b true the payload is just i; otherwise it is i followed by goal as two
	 * little-endian bytes. For goal 10000, mod is 16 and div is 39, giving bytes 0x10 0x27; goals
	 * above 65535 lose their high part.
	 */
	public byte [] setWristBand_3BVersion_Dialydata(int i,boolean b,int goal){
		byte header = form_Header(2, 8);
		ArrayList<byte []> data = new ArrayList<byte []>();
		byte [] timeData = new byte[1];
		
		if(b){
			timeData[0] = (byte)i;
			data.add(timeData);
		}else{
			byte [] timeData1 = new byte[3];
			timeData1 [0] = (byte)i;
			int mod = goal % 256;
			int div = (goal - mod) / 256;
			timeData1[1] = (byte)mod;
			timeData1 [2] = (byte)div;
			data.add(timeData1);
		}
		byte data1[] = writeWristBandData(true,header,data);
		return data1;
	}
	//获取当前运动数据
	public byte [] setWristBand_3BVersion_DialydataCurr(int i){
		// Header 0x29 with i as the single payload byte.
		byte header = form_Header(2, 9);
		ArrayList<byte []> data = new ArrayList<byte []>();
		byte [] timeData = new byte[1];			

		timeData[0] = (byte)i;
		data.add(timeData);
		byte data1[] = writeWristBandData(true,header,data);
		return data1;
	}

	//获取三版本手环是否支持运动
	public byte [] get3VersionSupportSports() {
		// No payload, so the frame is just the head 21 FF 1A 00.
		byte header = form_Header(1, 10);
		byte data1[] = writeWristBandData(true, header, null);
		return data1;
	}

	//同步运动参数
	public byte [] setSportGole(ArrayList<Byte> datas){
		// Header 0x1B; the list bytes are sent in their given order.
		byte header = form_Header(1, 11);
		byte [] data1 = writeWristBandDataByte(true,header,datas);
		return data1;
	}

	//获取手环支持的运动参数
	public byte [] getSportGoles(int value){
		// Header 0x1C with value as the single payload byte.
		byte header = form_Header(1, 12);
		ArrayList<Byte> data = new ArrayList<Byte>();
		data.add(Byte.valueOf((byte)value));
		byte [] data1 = writeWristBandDataByte(true,header,data);
		return data1;
	}
	
	//手势、时间格式、长亮时间
	public byte [] setWristBandGestureAndLight(SparseBooleanArray sba,int startTime,int overTime,int value,int dateSwitch){
		// Header 0x18. The payload order is fixed: flags 0, 1, 2 and 4 send 1 when true, flag 3 is
		// inverted, then a fixed 1, startTime, overTime, flag 5, the language byte, flag 7 and,
		// when sba holds at least 9 entries, dateSwitch. Keys missing from sba read as false, and
		// size counts stored entries, not the highest key.
		byte header = form_Header(1, 8);
		ArrayList<Byte> datas = new ArrayList<Byte>();
		
		//转腕亮屏
		if(sba.get(0)){
			datas.add((byte)1);
		}else{
			datas.add((byte)0);
		}
		
		//摇晃亮屏
		if(sba.get(1)){
			datas.add((byte)1);
		}else{
			datas.add((byte)0);
		}
		
		//来电震动
		if(sba.get(2)){
			datas.add((byte)1);
		}else{
			datas.add((byte)0);
		}
		
		//预留手势
		if(sba.get(3)){
			datas.add((byte)0);
		}else{
			datas.add((byte)1);
		}
		
		//预留手势功能开关
		if(sba.get(4)){
			datas.add((byte)1);
		}else{
			datas.add((byte)0);
		}
		
		//写死的时间日期格式
		datas.add((byte)1);
		datas.add((byte)startTime);
		datas.add((byte)overTime);
		
		//开启心率
		if(sba.get(5)){
			datas.add((byte)1);
		}else{
			datas.add((byte)0);
		}
		//语言
		if(value == -1){
			if(sba.get(6)){
				datas.add((byte)1);
			}else{
				datas.add((byte)0);
			}
		}else if (value == 0xff){
			// (byte) -1 is the byte 0xFF, so this sends the same byte as casting 0xFF.
			datas.add((byte)-1);
		}else{
			datas.add((byte)value);
		}
		
		//时间格式
		if(sba.get(7)){
			datas.add((byte)1);
		}else{
			datas.add((byte)0);
		}

		//日期格式
		if(sba.size() >= 9){
			datas.add((byte)dateSwitch);
		}

		byte[] data1 = writeWristBandDataByte(true,header,datas);
		return data1;
	}
	
	//什么时候震动，振动几下,哪些类型的震动,0关闭震动，1，开启来电震动
	public byte [] setPhoneStatue(int code,int time,int hand,ArrayList<Map<String,Integer>> maps){
		// Header 0x41. Codes 0 and 1 send one byte, code 2 adds time and hand, and code 3 adds
		// three bytes per map in index, number, type order. Any other code gives an empty payload
		// with length 0; a missing map key throws on unboxing.
		byte header = form_Header(4, 1);
		ArrayList<Byte> datas = new ArrayList<Byte>();
		if(code == 0){
			datas.add((byte)0);
		}else if( code == 1){
			datas.add((byte)1);
		}else if(code == 2){
			datas.add((byte)2);
			datas.add((byte)time);
			datas.add((byte)hand);
		}else if(code == 3){
			datas.add((byte)3);
			for(int i = 0; i < maps.size() ; i++){
				Map<String,Integer> map = maps.get(i);
				int alertIndex = map.get("index");
				int number = map.get("number");
				int type = map.get("type");
				datas.add((byte)alertIndex);
				datas.add((byte)number);
				datas.add((byte)type);
			}
		}
		byte [] data1 = writeWristBandDataByte(true,header,datas);
		return data1;
	}

	/**
	 * Header 0x50. Value 0 sends 0, gear and time; value 1 sends just 1; any other value returns
	 * null.
	 */
	public byte [] setHeartRate_params(int gear, int time , int value){
		byte header = form_Header(5 ,0);
		ArrayList<Byte> datas = new ArrayList<Byte>();
		byte data1 [] = null;
		if(value == 0){
			datas.add((byte)value);
			datas.add((byte)gear);
			datas.add((byte)time);
			data1 = writeWristBandDataByte(true,header,datas);
		}else if(value == 1){
			datas.add((byte) value);
			data1 = writeWristBandDataByte(true,header,datas);
		}

		return data1;
	}
	
	
	//心率同步
	public byte [] syncHeartRateData(int value){
		// Header 0x51 with value as the single payload byte.
		byte header = form_Header(5, 1);
		 ArrayList<Byte> datas = new ArrayList<Byte>();
		 datas.add((byte)value);
		 byte data []= writeWristBandDataByte(true,header,datas);
		return data;
	}
	
	//每小时心率同步
	public byte [] syncHeartRateHoursData(int value){
		// Header 0x53 with value as the single payload byte.
		byte header = form_Header(5, 3);
		 ArrayList<Byte> datas = new ArrayList<Byte>();
		 datas.add((byte)value);
		 byte data []= writeWristBandDataByte(true,header,datas);
		return data;
	}
	
	//获取设备状态
	public byte [] getDeviceStateDate(){
		// No payload, so the frame is just the head 21 FF 19 00.
		byte header = form_Header(1, 9);
		byte data [] = writeWristBandData(true,header,null);
		return data;
	}
	// 天气写入(单位,温度,天气,pm2.5/AQI)
	public byte[] writeWeather(int cellno, int temp, int hum, int pm) {
		// Header 0x07. Temperature is sent as two little-endian bytes, for example -5 gives FB FF;
		// a unit other than 0 or 1 is sent as 0, humidity as one byte, and pm as two little-endian
		// bytes.
		byte header = form_Header(0, 7);
		byte[] weather = new byte[6];
		if(temp<0){
			int temps = temp | 0x8000;
			weather[0] = (byte) (temps &0xff);
			weather[1] = (byte) (temps>>8 &0xff);
		}else{
			weather[0] = (byte) (temp &0xff);
			weather[1] = (byte) (temp>>8 &0xff);
		}
		weather[2] = (byte) ((cellno == 0 || cellno ==1)?cellno:0);
		weather[3] = (byte) hum;
		weather[4] = (byte) (pm&0xff);
		weather[5] = (byte) (pm>>8 &0xff);
		ArrayList<byte[]> data = new ArrayList<byte[]>();
		data.add(weather);
		return writeWristBandData(true, header, data);
	}

	/*
	 * 心跳开关打开 0x02(开) 关0x00
	 */
	public byte [] openOrcloseHeartRate(int value){
		// Besides building the 0x52 frame, 0 sets the write filter used by writeDataToWristBand
		// and 2 clears it; other values leave it as it is.
		if(value == 0){
			heartrate_flag = true;
		}else if(value == 2){
			heartrate_flag = false;
		}
		byte header = form_Header(5, 2);
		 ArrayList<Byte> datas = new ArrayList<Byte>();
		 datas.add((byte)value);
		 byte data []= writeWristBandDataByte(true,header,datas);
		return data;
	}
	/*
	 *心率UA进度更新
	 */
	public void updateHeartRate(String files){
		// Frames the byte 1 followed by the UTF-8 bytes of one line under header 0x52, the one
		// header that writeDataToWristBand lets through while heartrate_flag is set. The frame is
		// queued as 20-byte slices, each task marked with setFlag(false).
		ArrayList<Byte> datas = new ArrayList<Byte>();
		datas.add((byte)1);
		byte header = form_Header(5, 2);
		try {
			byte[] fileWord = files.getBytes("utf-8");
			for(byte code : fileWord){
				datas.add(code);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte [] data = writeWristBandDataByte(true,header,datas);
		int sendLen = 20;
		for (int i = 0; i < data.length; i += sendLen) {
			byte[] other = null;
			if (i + sendLen > data.length) {
				other = Arrays.copyOfRange(data, i, data.length);
			} else {
				other = Arrays.copyOfRange(data, i, i + sendLen);
			}
			WriteOneDataTask writeDataTask = new WriteOneDataTask(context, other);
			writeDataTask.setFlag(false);
			NewAgreementBackgroundThreadManager.getInstance().addTask(writeDataTask);						
		}
	}
	
	//开始发送心跳心率数据
	public void startHeartrateUpdate(String fileName){
		//UA升级之前先关心率
		byte[] hearts = openOrcloseHeartRate(0);
		// openOrcloseHeartRate(0) also sets heartrate_flag, so from here only 0x52 frames pass
		// writeDataToWristBand.
		WriteOneDataTask writeHeartTask = new WriteOneDataTask(context, hearts);
		writeHeartTask.setFlag(false);
		NewAgreementBackgroundThreadManager.getInstance().addTask(writeHeartTask);
		
		// The file is read from the root of external storage, one update frame per line.
		File file = new File(Environment.getExternalStorageDirectory(), fileName);
		String encoding="UTF-8";
		// Lines from an earlier update are dropped here; index is reset only by the delayed
		// runnable in parseData.
		lineLists.clear();
	    try{
	    	FileInputStream fis =  new FileInputStream(file.getPath());
	    	try{
	    		InputStreamReader isr = new InputStreamReader(fis, encoding);
	    		BufferedReader br = new BufferedReader(isr);
	    		String lineTxt = null;  
	            while((lineTxt = br.readLine()) != null){
	            	// Each line becomes one entry, without its line terminator.
	            	lineLists.add(lineTxt);
	            }
	    		br.close();
				isr.close();
				fis.close();
	    	}catch (IOException e) {
	            e.printStackTrace();
	        }   
	    }catch (FileNotFoundException e) {
            e.printStackTrace();
        }  

		// With no line read (no file, or an empty one) heart rate is switched back on and nothing
		// is sent. The remaining lines are sent one at a time as 0x52 replies arrive in parseData.
		if (lineLists.isEmpty()) {
			byte[] on = openOrcloseHeartRate(2);
			NewAgreementBackgroundThreadManager.getInstance().addTask(new WriteOneDataTask(context, on));
			return;
		}
		updateHeartRate(lineLists.get(0));
	}

	//打数据
	public byte [] setiwownlib(byte value){
		// Same header 0x40 as setWristBandSelfie, but with the caller's byte as the payload.
		byte header = form_Header(4, 0);
		ArrayList<Byte> datas = new ArrayList<Byte>();
		datas.add(value);
		 byte data []= writeWristBandDataByte(true,header,datas);
		return data;
	}
	//查询当前电量
	public byte[] getPower(){
		// Builds the header inline as (0 << 4) | 1, the same value form_Header(0, 1) gives, so the
		// frame is 21 FF 01 00.
		byte header = (byte)((0&0xf)<<4 | (1&0xf));
		byte writeData[] = writeWristBandData(true, header, null);
		return writeData;
	}
	
	//获取固件版本信息
	public byte[] getFmVersionInfo(){
		// Header 0x00 with no payload; the frame is the same as the one from writeVersion.
		byte header = (byte)((0&0xf)<<4 | (0&0xf));
		byte writeData[] = writeWristBandData(true, header, null);
		return writeData;
	}
	
	//读手环时间日期
	public byte[] readWristBandTime(){
		// Header 0x11 with no payload.
		byte header = (byte)((1&0xf)<<4 | (1&0xf));
		byte data[] = writeWristBandData(true, header, null);
		return data;
	}

	//闹钟同步
	public byte[] readWristBandClock(int num){
		// Header 0x15 with num as the single payload byte.
		byte header = (byte)((1&0xf)<<4 | (5&0xf));
		ArrayList<Byte> data = new ArrayList<Byte>();
		data.add((byte)num);
		byte data1[] = writeWristBandDataByte(true, header, data);
		return data1;
	}

	//写入用户信息(身高、体重、性别、年龄、目标步数)
	public byte[] writeWristBandUserNew(int userHeight, int userWeight,int userGender,
								  String userBirthStr,int runmeter){
		// Header 0x20 with six bytes: height, weight, gender (1 is sent as 0, any other value as
		// 1), age as the current year minus the birth year, and the goal as two little-endian
		// bytes. The birth string is split on '-' with the year first; if parsing fails the age
		// byte stays 0. A goal of 8000 gives mod 64 and div 31, bytes 0x40 0x1F.
		byte[] data=new byte[6];
		data[0]=(byte) userHeight;
		data[1]=(byte) userWeight;
		data[2]=(byte) ((userGender == 1)?0:1);
		String [] ages = userBirthStr.split("-");
		Calendar cal = Calendar.getInstance();
		try{
			int year=Integer.parseInt(ages[0]);
			int age = cal.get(Calendar.YEAR) - year;
			data[3]= (byte)(age);
		}catch (Exception e){
			e.printStackTrace();
		}
		
		
		byte header = form_Header(2, 0);
		int mod = runmeter % 256;  
        int div = (runmeter - mod) / 256;  
        data[4] = (byte) mod;  
        data[5] = (byte) div; 
        ArrayList<byte []> Value = new ArrayList<byte []>();
        Value.add(data);
		byte writeData[] = writeWristBandData(true, header, Value);
		return writeData;
	}
	
	//写入时间
	public byte[] writeWristBandDateNew(){
		// Header 0x10; the payload is year minus 2000, getMonth() and getDay() each minus one,
		// then hour, minute and second.
		DateUtil date = new DateUtil();
		if (Constants.Debug.flag) {
			LogUtil.i(TAG, date.getYyyyMMdd_HHmmssDate());
		}
		byte[] data = { (byte) (date.getYear() - 2000),
				(byte) (date.getMonth() - 1), (byte) (date.getDay() - 1),
				(byte) (date.getHour()), (byte) (date.getMinute()),
				(byte) (date.getSecond()) };
		byte header;
			header = form_Header(1,0);
		ArrayList<byte[]> values = new ArrayList<byte[]>();
		values.add(data);
		byte writeData[] = writeWristBandData(true, header, values);
		return writeData;
	}

	
	/**
	 * Joins notify or indicate packets into frames. When no frame is pending, a packet starting
	 * with 0x22 or 0x23 starts one; while one is pending, a restart also needs byte 1 equal to
	 * 0xFF and more than 3 bytes. For example, 22 FF 31 18 plus 16 payload bytes is 16 of 24, so
	 * it waits; a second packet of 8 bytes completes it and the frame goes to parseData.
	 */
	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic) {
		if (Constants.BAND_CHARACTERISTIC_NEW_NOTIFY.equals(characteristic
				.getUuid())||Constants.BAND_CHARACTERISTIC_NEW_INDICATE.equals(characteristic
				.getUuid())) {
			byte[] data = characteristic.getValue();
			// Debug builds append each raw packet with a timestamp to a file through
			// Util.write2SDFromInput.
			if(Constants.Debug.DEBUG){
				try {
					String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
							.format(Calendar.getInstance().getTime());
					Util.write2SDFromInput(
							"Zeroner/zero_health/",
							new DateUtil().getYyyyMMddDate()
									+ "notify_z.txt",
							Util.StringTOInputStream("\n"+time + ":" + bytesToString(data)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (data==null||data.length == 0) {
				return;
			}
			if (isDataOver) {
				if (data[0] == 0x22 || data[0] == 0x23) {
					// & 0xff reads the length byte unsigned, so 0x80 means 128, not -128.
					dataLength = data[3] & 0xff;
					datas = new byte[0];
					LogUtil.i("理论数据的长度--->" + dataLength);
					LogUtil.i("理论接收原始数据--->" + bytesToString(data));
				}
			} else {
				if ((data[0] == 0x22 || data[0] == 0x23) && data.length > 3
						&& (data[1] == -1)) {
					dataLength = data[3] & 0xff;
					datas = new byte[0];
				}
			}
			datas = concat(datas, data);
			
			try{
				if (datas.length - 4 >= dataLength) {
					isDataOver = true;
					parseData(datas);
					LogUtil.i("接收数据长度--->" + (datas.length - 4));
					LogUtil.i("接收原始数据--->" + bytesToString(datas));
					// The buffer is emptied so the next frame starts from nothing.
					datas = new byte[0];
				} else {
					isDataOver = false;
				}	
				}catch (Exception e) {
					// A parser exception marks the frame done, so the next start packet opens a
					// fresh one.
					isDataOver = true;
					e.printStackTrace();
				}
			
		}

	}
	
	//记录读取
	public byte[] writeWristDialy(){
		// Header 0x23 with no payload.
		byte header = form_Header(2, 3);
		byte writeData[] = writeWristBandData(true, header, null);
		return writeData;
	}
	//读取固件版本
	public byte[] writeVersion(){
		// Header 0x00 with no payload, the same frame as getFmVersionInfo.
		byte header = form_Header(0, 0);
		byte writeData[] = writeWristBandData(true, header, null);
		return writeData;
	}
	
	
	//锻炼数据
	public byte[] writeWristBandMintunue(){
		// Header 0x25 with no payload.
		byte header = form_Header(2, 5);
		byte writeData[] = writeWristBandData(true, header, null);
		return writeData;
	}
	
	//固件升级
	public byte[] updateDevice(){
		// Header 0x03 with no payload.
		byte header = form_Header(0, 3);
		byte writeData[] = writeWristBandData(true, header, null);
		return writeData;
	}

	public byte[] readDialyData(){
		// Header 0x27 with no payload.
		byte header = form_Header(2, 7);
		byte writeData[] = writeWristBandData(true, header, null);
		return writeData;
	}

	//取消绑定
	public byte[] unbindWristband(){
		// Header 0x05 with no payload.
		byte header = form_Header(0, 5);
		byte writeData[] = writeWristBandData(true, header, null);
		return writeData;
	}

	/**
	 * Only the first array in Value is sent; any later ones are ignored. The head is 0x21 when
	 * isWrite is true and 0x22 otherwise, then 0xFF, the header and the payload length. A null
	 * list gives the bare four-byte head with length 0; an empty list throws on get(0).
	 */
	public byte [] writeWristBandData(boolean isWrite,byte header,ArrayList<byte []> Value){
		 byte Code[] = new byte[4];
		if(isWrite){
			 Code[0] = 0x21;
		}else{
			Code[0] = 0x22;
		}
		 Code[1] = (byte)0xFF;
		 Code[2] = header;
		if(Value != null){
			// The cast keeps only the low 8 bits, so a 300-byte payload is announced as 44.
			Code[3] = (byte)Value.get(0).length;
			byte [] value = new byte [Value.get(0).length];
			for (int i = 0; i < Value.get(0).length ; i++) {
				value [i] = Value.get(0)[i];
			}
			Code = concat(Code, value);
		}else{
			Code[3] = (byte)0;
		}
		return Code;
	}
	
	/**
	 * Same head as writeWristBandData, but the payload is the list's Byte values in order; a null
	 * element throws when it is unboxed.
	 */
	public byte [] writeWristBandDataByte(boolean isWrite,byte header,ArrayList <Byte> Value){
		byte Code[] = new byte[4];
		if(isWrite){
			Code[0] = 0x21;
		}else{
			Code[0] = 0x22;
		}
		Code[1] = (byte)0xFF;
		Code[2] = header;
		if(Value != null){
			Code[3] = (byte)Value.size();
			byte [] value = new byte [Value.size()];
			for (int i = 0; i < Value.size() ; i++) {
				value [i] = Value.get(i);
			}
			Code = concat(Code, value);
		}else{
			Code[3] = (byte)0;
		}
		return Code;
	}
	
	//高4位为分组，低4位为命令
	public byte form_Header(int number1,int number2){
		// Each argument is masked to 4 bits, so (5, 2) gives 0x52, (1, 10) gives 0x1A and a value
		// of 16 wraps to 0.
		byte header = (byte) ((number1&0xF)<<4|number2&0xF);
		return header;
	}
	/**
	 * Always targets the main write characteristic. While heartrate_flag is set, value needs at
	 * least 3 bytes and is written only if byte 2 is 0x52; anything else is dropped without
	 * notice.
	 */
	public void writeDataToWristBand(byte [] value){
		if(heartrate_flag){
			if(value[2] == 0x52){
				 writeCharacteristicNewAPI(Constants.BAND_CHARACTERISTIC_NEW_WRITE, value);
			}
		}else{
			writeCharacteristicNewAPI(Constants.BAND_CHARACTERISTIC_NEW_WRITE, value);
		}
	}
	
	/**
	 * Synchronized, so callers of this method cannot interleave setValue and writeCharacteristic
	 * on the shared characteristic object. Writes use no-response mode. When the stack refuses a
	 * write, disconnect runs if isConnected holds, and the flag is cleared either way.
	 */
	public synchronized void writeCharacteristicNewAPI(UUID uuid, byte[] data) {
		try{
			if (BluetoothUtils.isEnabledBluetooth(context)) {
				BluetoothGattCharacteristic characteristic = getCharacteristic(uuid);
				BluetoothGatt gatt = mBluetoothGatts.get(wristband.getAddress());
				if (gatt != null && characteristic != null) {
					if (characteristic != null && gatt != null) {
						characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
						characteristic.setValue(data);
						if (gatt.writeCharacteristic(characteristic)) {
							if(Constants.Debug.DEBUG){
								try {
									String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
											.format(Calendar.getInstance().getTime());
									Util.write2SDFromInput(
											"Zeroner/zero_health/",
											new DateUtil().getYyyyMMddDate()
													+ "write_z.txt",
											Util.StringTOInputStream("\n"+time + ":" + bytesToString(data)));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							if(Constants.Debug.flag){
								LogUtil.i(TAG, "将数据" + bytesToString(data) + "写入特征（UUID:"
										+ uuid.toString() + "）成功，等待回调响应...");
							}
						} else {
							if(isConnected()){
								disconnect();
							}
							isConnected = false;
							LogUtil.d("TimeService--", "写入失败！UUID：" + uuid.toString() + "，数据为：" +
									bytesToString(data), true);
						}
					} else {
						if(Constants.Debug.flag){
							LogUtil.w(TAG, "找不到（UUID" + uuid.toString() + "）特征，写入失败");
						}
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		
	}

	
	/**
	 * Turns on the local callback, then writes the BAND_DES_UUID descriptor: the indication value
	 * when the characteristic supports indication, otherwise the notification value; disabling
	 * writes 00 00. Returns the writeDescriptor result, or false with no stored GATT or a null
	 * characteristic. A null wristband throws before any check, and a missing descriptor throws.
	 */
	public boolean setCharacteristicNotification(
			BluetoothGattCharacteristic characteristic, boolean enabled) {
		boolean ret = false;
		BluetoothGatt gatt = mBluetoothGatts.get(wristband.getAddress());
		if (gatt != null && characteristic != null) {
			if (adapter == null || gatt == null) {
				LogUtil.w(TAG, "BluetoothAdapter not initialized");
				return ret;
			}
			gatt.setCharacteristicNotification(characteristic, enabled);
			BluetoothGattDescriptor descriptor = characteristic
					.getDescriptor(Constants.BAND_DES_UUID);
			if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE)!=0) {
				descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
						: new byte[] { 0x00, 0x00 });
			}
			else if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
				descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
						: new byte[] { 0x00, 0x00 });
			}
			else{
				descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
						: new byte[] { 0x00, 0x00 });
			}
			ret = gatt.writeDescriptor(descriptor);
			if (ret) {
				LogUtil.i(TAG, "特征（UUID:" + characteristic.getUuid().toString()
						+ "）设置成notify成功，等待回调响应...");
				LogUtil.d("TimeService--","WristBandDevice连接成功,设置成notify成功----->"  , true);
			}
		}
		return ret;
	}

	@Override
	public void onCharacteristicRead(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {
	}

	/**
	 * Every write callback, successful or failed, removes one task from the background queue,
	 * including when the logging throws.
	 */
	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic, int status) {
		try{
			if(Constants.Debug.flag){
				LogUtil.e(TAG, "+++ ON CHARACTERISTIC WRITE +++");
			}
			if (status == BluetoothGatt.GATT_SUCCESS) {
				LogUtil.w(TAG, "写入Characteristic成功："+status);				
			}
			else {
				if(Constants.Debug.flag){
					LogUtil.w(TAG, "写入Characteristic失败："+status);
				}				
			}
			NewAgreementBackgroundThreadManager.getInstance().removeTask();	
		}catch (Exception e){
			NewAgreementBackgroundThreadManager.getInstance().removeTask();	
			e.printStackTrace();
		}
		
	}

	public WristBand getLeDevice() {
		return wristband;
	}

	/**
	 * Must be called before connect and before any read, write or notification call, since all of
	 * them look up the GATT by this band's address.
	 */
	public void setLeDevice(WristBand mLeDevice) {
		this.wristband = mLeDevice;
	}
}
