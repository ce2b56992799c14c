/*
 * Connects the game's native code to Android Bluetooth LE so two phones can pair and exchange game
 * commands. Each phone acts either as a client that scans and connects, or as a server that
 * advertises and hosts one GATT characteristic. Scan results go from the scan callback into
 * deviceCollection, and a repeating timer on the GL thread turns them into foundPeer and lostPeer
 * calls; invite then opens a GATT connection to a peer the timer has recorded. The connection
 * callbacks set role and isConnected, which write uses to choose between a characteristic write
 * and a notification. Messages both ways are "command,message" text, parsed by the receiving
 * callback and passed to didReceive on the GL thread, while the permission and location checks end
 * in turnonBluetooth once everything is granted.
 */
package com.ixvotec.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.ParcelUuid;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tiles2.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Every member is static, so the fields hold at most one scanner, one client connection, one
 * advertiser and one GATT server at a time.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BluetoothAndroidUtil {

    private static String TAG = "BluetoothUtils";

    /**
     * Set by startBrowsing from the default adapter; stopBrowsing and clearLEScanner do nothing
     * while it is still null.
     */
    private static BluetoothLeScanner bluetoothLeScanner;

    public static boolean isScanning = false;

    /**
     * The client-side connection created by invite; closeConn disconnects and closes it, and read
     * and write reach it through getGattService, which requires isConnected.
     */
    private static BluetoothGatt mBluetoothGatt;

    /**
     * Kept so stopAdvertising, closeServer and disconnect can stop the advertisement that was
     * started with mAdvertiseCallback.
     */
    private static BluetoothLeAdvertiser mBluetoothLeAdvertiser;

    /**
     * The server side, opened in startAdvertising with the one game service; the server callback
     * answers requests through it, and write uses it to find the characteristic and send
     * notifications.
     */
    private static BluetoothGattServer mBluetoothGattServer;

    /**
     * Carried in the server's scan response and used as the scan filter, so browsing reports only
     * devices that host this service; it is written in the Bluetooth base UUID form.
     */
    public static final UUID UUID_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");

    /**
     * The single characteristic that carries messages both ways: clients write to it, and the
     * server notifies through it.
     */
    public static final UUID UUID_CHAR_READ_NOTIFY = UUID.fromString("628FD195-2411-47D4-AE1E-BB1CB9C3CF13");

    /**
     * Manufacturer ID under which the server advertises its model name bytes, and under which the
     * scanner looks for them to name a peer.
     */
    public static final int MANUFACTURER_DATA_MODEL = 0xE0;

    /**
     * The standard Client Characteristic Configuration descriptor UUID, attached to the message
     * characteristic so that clients can turn on notifications.
     */
    public static final UUID UUID_DESC_NOTITY = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * One scanned or connected peer: the platform device handle plus the display name passed to
     * native code; name starts as "" so it is never null.
     */
    static class DeviceInfo {
        BluetoothDevice device;
        String name = "";
    }

    /**
     * Command numbers of the game protocol; code is sent as the first comma-separated field of
     * each message, and 99 is the acknowledgement the server returns for every other command it
     * receives.
     */
    enum MessageCode {
        C2P_INVITE(0),// 发送邀请
        C2P_MUSIC_ID(1),// 发送 MusicId
        C2P_ENTER_THE_GAME(2),// 发送可以组队开始游戏
        P2C_INVITE_AGREE(3),// 同意
        P2C_INVITE_REFUSE(4),// 拒绝
        P2C_INVITE_TIMEOUT(5),// 自动超时
        P2C_BLOCK(6),// 对方拒绝邀请
        P2C_BUSY(7),// 组队模式已经开始后，在进行邀请
        P2C_GAME_READY(8),//  当我收到对方的 C2P_ENTER_THE_GAME 之后，自己也准备就绪。让两个人开始倒计时.

        CAP_GAME_START(9),//  游戏开始
        CAP_GAME_PAUSE(10),// 游戏暂停
        CAP_GAME_RESUME(11),// 游戏继续
        CAP_GAME_MISS(12),// 游戏中Miss

        CAP_PLAY_REVIVE_AD(13),// 通知对方可以播放广告
        CAP_REVIVE_AD_SUSPEND(14),// 主动暂停广告
        CAP_REVIVE_AD_FINISH(15),// 播放完成广告后，不再复活

        CAP_REVIVE(16),// 使用复活
        CAP_TIMEOUT_REVIVE(17), // 放弃复活
        CAP_GAME_RESULT(18),// 本局游戏结果

        CAP_GAME_REPLAY(19),// 再来一局游戏
        CAP_CANCE(20),// 退出返回
        CAP_SCORE(21),// 更新分数
        CAP_GAME_END(22),
        P2C_DID_RECEIVE_WRITE(99);// 收到消息后，都要继续写消息给其他人
        
        /**
         * Read directly by this class when commands are encoded and compared; a received number is
         * not mapped back to an enum constant.
         */
        private int code = 0;

        private MessageCode(int code) {
            this.code = code;
        }
    }

    /**
     * Status codes passed to didStateChanged: the 100s are server-side states, the 200s
     * client-side states, and the 900s mean no peer was found or an invite failed to connect.
     */
    enum ConnectionState {
        IsReadyToUpdateSubscribers(100),
        PeripheralSubscribed(101),
        PeripheralAdvertising(102),
        PeripheralPowerOff(103),
        PeripheralAddServiceError(104),
        PeripheralAdvertisingError(105),
        PeripheralUnsubscribed(106),
        IsReadyToSendWrite(200),
        CentralConnected(201),
        CentralPowerOff(202),
        CentralDisconnect(203),
        NotFoundUser(900),
        CanNotInvite(901);
        
        private int code = 0;

        private ConnectionState(int code) {
            this.code = code;
        }
    }

    /**
     * scan result.
     */
    private static ConcurrentHashMap<String, DeviceInfo> deviceCollection = new ConcurrentHashMap();
    /**
     * deviceCollection holds peers heard during the current scan interval, or on the server the
     * one connected client; the scan callback writes it while the GL-thread timer drains it, which
     * the concurrent map allows. deviceRecordCollection holds the peers the timer has already
     * recorded, and invite looks peers up in it.
     */
    private static HashMap<String, DeviceInfo> deviceRecordCollection = new HashMap();
    /**
     * Replaced on every startBrowsing, because a cancelled java.util.Timer cannot be scheduled
     * again; stopBrowsing, clearLEScanner, invite, the server connection callback and the
     * eighteenth tick all cancel it.
     */
    private static Timer scanTimer = new Timer();

    // 本机当前角色
    private static String role = "";
    /**
     * The two values role can take; role stays "" until a connection callback sets it, and returns
     * to "" after disconnect.
     */
    private static String ROLE_SERVER = "server";
    private static String ROLE_CLIENT = "client";

    /**
     * Ticks of the scan timer since the last startBrowsing; the timer stops itself at eighteen.
     */
    private static int timerCnt = 0;


    /**
     * Shared by both roles: the client callback sets it on CentralConnected and the server
     * callback on PeripheralSubscribed, and getGattService returns null while it is false.
     */
    public static boolean isConnected = false;

    /**
     * Logs, then calls native code with fixed arguments, reporting a peer named "Z4" at address
     * "test" through the same foundPeer entry point that the scan timer uses.
     */
    public static void getIntValue() {
        Logger.log(TAG, "mem_info, after Game() 1001");
        test3(2000);
        foundPeer("Z4", "test");
    }

    /**
     * Native receiver for messages: the sender's name, its address (the identifier that write and
     * invite take), the parsed command and the message text; in this class it is always called on
     * the GL thread.
     */
    private static native void didReceive(String name, String address, int command, String msg);

    /**
     * Native receiver for ConnectionState codes; the scan timer calls it on the GL thread, while
     * the connection and advertising callbacks call it directly from their own callback.
     */
    private static native void didStateChanged(String name, String address, int stateCode);

    private static native void test3(int i);

    private static native void goToStepPermissionError();

    private static native void goToStepOpenPeerDialog();

    /**
     * Native notices that a named peer appeared in the scan results or dropped out of them; the
     * address argument is the key later passed to invite.
     */
    private static native void foundPeer(String name, String address);

    private static native void lostPeer(String name, String address);


    /**
     * 客户端开始扫描
     */
    public static void startBrowsing() {

        isScanning = true;

        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // With no adapter the phone has no Bluetooth, so nothing is scanned and NotFoundUser is
        // not reported either.
        if (bluetoothAdapter == null) {
            Logger.log(TAG, "mem_info, no support for bluetooth");
            return;
        }

        // enable() only asks for power-on and returns before the adapter is ready.
        if (!bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
            Logger.log(TAG, "mem_info, turn on bluetooth");
        }

        // Both maps are emptied, so peers from an earlier browse are neither reported as found
        // again nor reported as lost.
        deviceCollection.clear();
        deviceRecordCollection.clear();

        bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();

        // 重新设置设备名称
        bluetoothAdapter.setName(Build.MODEL);

        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
                .build();

        // Only advertisements that carry UUID_SERVICE reach mScanCallback, so other BLE devices
        // nearby are not listed.
        List<ScanFilter> filters = new ArrayList<ScanFilter>();
        ScanFilter filter = new ScanFilter.Builder().setServiceUuid(new ParcelUuid(UUID_SERVICE)).build();
        filters.add(filter);

        // Stops any scan and timer left from an earlier call, so a second browse does not run two
        // scans on the same callback or keep the old timer reporting.
        clearLEScanner();

        bluetoothLeScanner.startScan(filters, settings, mScanCallback);
        Logger.log(TAG, "mem_info, BLE client start scanning");

        scanTimer = new Timer();
        timerCnt = 0;
        // Each tick moves onto the GL thread, so the native peer calls and the changes to
        // deviceRecordCollection happen there; the tick compares this interval's results with the
        // peers already recorded.
        TimerTask scanTimerTask = new TimerTask() {
            public void run() {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.log(TAG, "mem_info, BLE scan timer. size is " + deviceCollection.size());

                        timerCnt++;
                        // Ticks fire at 1 s and then every 10 s, so the eighteenth comes 1 + 17 ×
                        // 10 = 171 s after browsing starts. NotFoundUser is reported only if that
                        // last interval heard nobody, and the rest of the tick still runs.
                        if (timerCnt == 18) {
                            scanTimer.cancel();
                            if (deviceCollection.size() == 0) {
                                Logger.log(TAG, "mem_info, BLE finish scanning and exit");
                                didStateChanged("", "", ConnectionState.NotFoundUser.code);
                            }
                        }

                        // An interval with no results means every recorded peer is gone: each one
                        // gets lostPeer, and the record is emptied.
                        if (deviceCollection == null || deviceCollection.size() == 0) {
                            for (HashMap.Entry<String, DeviceInfo> recordEntry : deviceRecordCollection.entrySet()) {
                                Logger.log(TAG, "mem_info, BLE client start lost peer -2 ");
                                lostPeer(recordEntry.getValue().name == null ? "" : recordEntry.getValue().name, recordEntry.getKey());
                            }
                            deviceRecordCollection.clear();
                            return;
                        }

                        // Example: if the record holds X and Y and this interval heard only Y and
                        // Z, X is reported lost and removed here, and Z is reported found below.
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // on the HashMap.
                        for (Iterator<String> iterator = deviceRecordCollection.keySet().iterator(); iterator.hasNext(); ) {
                            String key = iterator.next();
                            if (!deviceCollection.containsKey(key)) {
                                DeviceInfo deviceInfo = deviceRecordCollection.get(key);
                                String name = deviceInfo.name == null ? "" : deviceInfo.name;
                                lostPeer(name, key.toString());
                                Logger.log(TAG, "mem_info, BLE client start lost peer: " + name + "; key: " + key.toString());
                                iterator.remove();
                            }
                        }

                        // New addresses are recorded before the name check, so a nameless entry is
                        // stored without being reported; scan entries always have a name because
                        // onScanResult drops blank ones.
                        for (HashMap.Entry<String, DeviceInfo> scanEntry : deviceCollection.entrySet()) {

                            if (!deviceRecordCollection.containsKey(scanEntry.getKey())) {

                                deviceRecordCollection.put(scanEntry.getKey(), scanEntry.getValue());

                                if (scanEntry.getValue().name != null && !scanEntry.getValue().name.trim().isEmpty()) {
                                    Logger.log(TAG, "mem_info, BLE client start found peer: " + scanEntry.getValue().name);
                                    foundPeer(scanEntry.getValue().name, scanEntry.getKey());
                                }
                            }
                        }

                        // Clearing the snapshot starts each interval from nothing, so a peer must
                        // be heard again within the next 10 s to stay listed.
                        deviceCollection.clear();
                    }
                });
            }
        };
        scanTimer.schedule(scanTimerTask, 1000, 10 * 1000);


    }

    /**
     * 客户端停止扫描
     */
    public static void   stopBrowsing() {

        // Does nothing before the first startBrowsing, when no scanner has been fetched yet.
        if (bluetoothLeScanner == null || mScanCallback == null) {
            return;
        }
        bluetoothLeScanner.stopScan(mScanCallback);
        isScanning = false;
        // This timer cannot run again; the next browse creates a new one.
        scanTimer.cancel();
        Logger.log(TAG, String.format("mem_info, %s: 客户端停止扫描", role));
    }

    /**
     * 发起邀请
     */
    public static void invite(String identifier) {
        Logger.log(TAG, String.format("mem_info, invoke connect to %s", identifier));
        // Any earlier client connection is dropped first, even when identifier turns out to be
        // unknown.
        closeConn();

        // identifier is a device address taken from the timer's record; an unknown one starts no
        // connection and reports nothing.
        if (deviceRecordCollection.containsKey(identifier)) {
            BluetoothDevice device = deviceRecordCollection.get(identifier).device;
            // autoConnect false asks for a direct connection attempt; success or failure arrives
            // later in mBluetoothGattCallback.onConnectionStateChange.
            mBluetoothGatt = device.connectGatt(GameApp.appContext , false, mBluetoothGattCallback);
            // Stops found and lost reports once a peer has been chosen; the scan itself keeps
            // running.
            scanTimer.cancel();
            Logger.log(TAG, String.format("mem_info, 与[%s: %s]服务端开始连接............",
                    device.getName(), device));
        }
    }

    /**
     * 断开连接
     */
    private static void closeConn() {
        // mBluetoothGatt still points at the closed object afterwards; invite replaces it on the
        // next connection.
        if (mBluetoothGatt != null) {
            // 断开连接，结果通过 onConnectionStateChange() 回调
            mBluetoothGatt.disconnect();
            // 回收资源
            mBluetoothGatt.close();
        }
    }

    /**
     * The same stop as stopBrowsing without the log line, used to reset things before a new scan.
     */
    private static void clearLEScanner() {
        if (bluetoothLeScanner == null || mScanCallback == null) {
            return;
        }
        bluetoothLeScanner.stopScan(mScanCallback);
        isScanning = false;
        scanTimer.cancel();
    }

    /**
     * Collects named peers for the current interval; the timer task decides when they are
     * reported.
     */
    private static final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {

            BluetoothDevice device = result.getDevice();
            // Repeated advertisements from a peer already stored this interval are ignored, so the
            // first name read stays until the timer clears the map.
            if (deviceCollection.containsKey(device.getAddress())) {
                return;
            }

            String deviceInfoKey = device.getAddress();
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.device = device;

            // The server puts its model name under MANUFACTURER_DATA_MODEL, so that is used before
            // the system device name; a record without it falls back to getName, or to "" when
            // that is null.
            byte[] deviceData = result.getScanRecord().getManufacturerSpecificData(MANUFACTURER_DATA_MODEL);
            if (deviceData != null) {
                try {
                    // If decoding throws, name keeps its starting "" and the peer is dropped
                    // below.
                    deviceInfo.name = new String(deviceData, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    Logger.log(TAG, "mem_info, device name is null: " + e.getMessage());
                }
            } else {
                if (device.getName() != null) {
                    deviceInfo.name = device.getName();
                } else {
                    deviceInfo.name = "";
                }
            }

            // Peers with a blank name are not stored, so every entry that comes from a scan has a
            // non-blank name.
            if (!deviceInfo.name.trim().isEmpty()) {
                Logger.log(TAG, "mem_info, scan result: " + result.getDevice().getName() + "； " + result.getDevice().getAddress() + "; id:" + deviceInfoKey);
                deviceCollection.put(deviceInfoKey, deviceInfo);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Logger.log(TAG, "mem_info, fail to scan: " + errorCode);
        }
    };

    /**
     * Client-side callback for the connection opened by invite: it reports the connection state
     * and passes server notifications to didReceive.
     */
    public static BluetoothGattCallback mBluetoothGattCallback = new BluetoothGattCallback() {

        /**
         * 连接状态改变回调
         */
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

            BluetoothDevice device = gatt.getDevice();
            int statusKey = ConnectionState.CentralDisconnect.code;
            if (BluetoothGatt.GATT_SUCCESS == status) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    // 连接成功
                    // 发现服务
                    try {
                        // Sleep 600 ms 之后再发现服务
                        Thread.sleep(600);
                        // Discovery ends in onServicesDiscovered; getGattService can find the game
                        // service only after it has finished.
                        gatt.discoverServices();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    // 断开成功
                    closeConn();
                }
            } else {
                // 断开连接
                closeConn();
            }

            // A disconnect or error has already closed the client above; this part only picks the
            // code to report.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    statusKey = ConnectionState.CentralConnected.code;
                    Logger.log(TAG, String.format("mem_info, 与服务端[%s: %s]连接成功, status result is %d", device.getName(), device, statusKey));
                } else {
                    // isConnected still holds the old state here, so a link that had been up and
                    // dropped reports CentralDisconnect (203), while an invite that never
                    // connected reports CanNotInvite (901).
                    statusKey = isConnected ? ConnectionState.CentralDisconnect.code :ConnectionState.CanNotInvite.code ;
                    Logger.log(TAG, String.format("mem_info, 与服务端[%s]连接断开, status result is %d", device, statusKey));
                }
            } else {
                statusKey = isConnected ? ConnectionState.CentralDisconnect.code :ConnectionState.CanNotInvite.code ;
                Logger.log(TAG, String.format("mem_info, 与服务端[%s]连接出错,错误码: %d, status result is %d ",
                        device, status, statusKey));
            }

            // The phone becomes client on every outcome, failures included, so write uses the
            // client path until disconnect resets role.
            role = ROLE_CLIENT;

            // Updated only after the code is chosen, because the choice above reads the old value.
            isConnected = statusKey == ConnectionState.CentralConnected.code;

            didStateChanged(device.getName(), device.getAddress(), statusKey);
        }

        /**
         * 发现新服务回调
         */
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Logger.log(TAG, String.format("onServicesDiscovered:%s,%s,%s",
                    gatt.getDevice().getName(), gatt.getDevice().getAddress(), status));
            // A failed discovery reports nothing, so native code never gets IsReadyToSendWrite for
            // that connection.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                List<BluetoothGattService> services = gatt.getServices();
                // This loop only builds a log line listing each service's characteristics and
                // descriptors.
                for (BluetoothGattService service : services) {
                    StringBuilder sb = new StringBuilder("UUIDs={\nS=" + service.getUuid().toString());
                    List<BluetoothGattCharacteristic> chars = service.getCharacteristics();
                    for (BluetoothGattCharacteristic character : chars) {
                        sb.append(",\nC=").append(character.getUuid());
                        List<BluetoothGattDescriptor> decs = character.getDescriptors();
                        for (BluetoothGattDescriptor dec : decs) {
                            sb.append(",\nD=").append(dec.getUuid());
                        }
                    }
                    sb.append("}");
                    Logger.log(TAG, "mem_info, [onServicesDiscovered] 发现服务" + sb.toString());
                }

                BluetoothDevice device = gatt.getDevice();
                int statusKey = ConnectionState.IsReadyToSendWrite.code;
                Logger.log(TAG, "mem_info, [onServicesDiscovered] didStateChanged: " + device.getAddress());
                didStateChanged(device.getName(), device.getAddress(), statusKey);
            }
        }

        /**
         * 读特性回调
         */
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            UUID uuid = characteristic.getUuid();
            String value = new String(characteristic.getValue());
            Logger.log(TAG, String.format("mem_info onCharacteristicRead:%s,%s,%s,%s,%s",
                    gatt.getDevice().getName(), gatt.getDevice().getAddress(), uuid, value, status));
        }

        /**
         * 写特性回调
         */
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            UUID uuid = characteristic.getUuid();
            String value = new String(characteristic.getValue());
            Logger.log(TAG, String.format("mem_info onCharacteristicWrite:%s,%s,%s,%s,%s",
                    gatt.getDevice().getName(), gatt.getDevice().getAddress(), uuid, value, status));
        }    

        /**
         * 回调特性改变数据
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            UUID uuid = characteristic.getUuid();
            String value = new String(characteristic.getValue());

            final BluetoothDevice device = gatt.getDevice();
            // String.split drops trailing empty fields, so "3," gives one element and is rejected
            // below; that is why write turns a blank message into "-1".
            final String[] values  = value.split(",");
            // Fewer than two fields is dropped; extra fields are ignored, so "21,a,b" delivers
            // command 21 with message "a".
            if (values.length < 2) {
                Logger.log(TAG, "mem_info, [onCharacteristicChanged] malformed message: " + value);
                return;
            }
            final String command =  values[0];
            final String msg = values[1];
            
            Logger.log(TAG, String.format("mem_info, onCharacteristicChanged:[name]%s, [address]%s, %s, %s, [command]%s, [message]%s", device.getName(), device.getAddress(), uuid, value, command, msg));
            Logger.log(TAG, "mem_info, [onCharacteristicChanged] 通知Characteristic[" + uuid + "]:\n" + value + ", command: " + command + ", message: " + msg);

            final int commandCode;
            try {
                // A non-numeric command is dropped with a log line, and nothing reaches native
                // code.
                commandCode = Integer.parseInt(command);
            } catch (NumberFormatException e) {
                Logger.log(TAG, "mem_info, [onCharacteristicChanged] invalid command: " + command);
                return;
            }
            
            final String name = device.getName() == null ? "" : device.getName();
            // The values are captured in finals and posted to the GL thread for the native
            // handler; this side sends no acknowledgement for notifications.
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    didReceive(name, device.getAddress(), commandCode, msg);
                }

            });
        }

        /**
         * 读外形特征描述回调
         */
        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            UUID uuid = descriptor.getUuid();
            String value = new String(descriptor.getValue());
            Logger.log(TAG, String.format("mem_info, onDescriptorRead:%s,%s,%s,%s,%s",
                    gatt.getDevice().getName(), gatt.getDevice().getAddress(), uuid, value, status));
        }

        /**
         * 写外形特征描述回调
         */
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            UUID uuid = descriptor.getUuid();
            String value = new String(descriptor.getValue());
            Logger.log(TAG, String.format("mem_info, onDescriptorWrite:%s,%s,%s,%s,%s",
                    gatt.getDevice().getName(), gatt.getDevice().getAddress(), uuid, value, status));
        }
    };

    /**
     * 服务端初始化后,把自己广播出去
     */
    public static void startAdvertising() {
        Logger.log(TAG, "mem_info, BLE server start advertising");

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        if (adapter == null) {
            Logger.log(TAG, "mem_info, no support bluetooth");
            return;
        }

        if (!adapter.isEnabled()) {
            Logger.log(TAG, "mem_info, turn on bluetooth");
            adapter.enable();
        }

        // A phone that cannot advertise returns here without reporting any state; checkLESupport
        // makes the same test and reports it through goToStepPermissionError.
        if (!adapter.isMultipleAdvertisementSupported()) {
            Logger.log(TAG, "mem_info, no support advertising");
            return;
        }

        // Stops any advertisement and closes any GATT server left from an earlier call, so only
        // one server stays open.
        closeServer();

        // Advertising Settings
        AdvertiseSettings settings = new AdvertiseSettings.Builder()
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_BALANCED)
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                .setConnectable(true)
                .build();

        // The model name as bytes in the platform default charset; the scanner decodes them as
        // UTF-8 to name this phone.
        byte[] mData = Build.MODEL.getBytes();

        // Advertising Data
        AdvertiseData data = new AdvertiseData.Builder()
                .setIncludeDeviceName(false)
                .setIncludeTxPowerLevel(true)
                .addManufacturerData(MANUFACTURER_DATA_MODEL, mData)
                .build();

        // Scan response: the service UUID that scanners filter on, plus the model bytes again
        // under manufacturer ID 2. The main packet above carries the name under
        // MANUFACTURER_DATA_MODEL with the TX power level and leaves out the device name.
        AdvertiseData data2 = new AdvertiseData.Builder()
                .addManufacturerData(2, mData)
                .addServiceUuid(new ParcelUuid(UUID_SERVICE))
                .build();

        mBluetoothLeAdvertiser = adapter.getBluetoothLeAdvertiser();

        // Success or failure is reported later through mAdvertiseCallback; the service below is
        // added whatever that outcome is.
        mBluetoothLeAdvertiser.startAdvertising(settings, data, data2, mAdvertiseCallback);

        Logger.log(TAG, "mem_info, BLE server finish advertising");

        // 添加服务
        BluetoothGattService service = new BluetoothGattService(UUID_SERVICE,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);

        // One characteristic carries traffic both ways: the client can read and write it, and the
        // server notifies through it.
        BluetoothGattCharacteristic charRN = new BluetoothGattCharacteristic(UUID_CHAR_READ_NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);

        // The configuration descriptor starts with notifications on; client writes to it are only
        // acknowledged and logged by onDescriptorWriteRequest.
        BluetoothGattDescriptor d = new BluetoothGattDescriptor(UUID_DESC_NOTITY, BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
        d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        charRN.addDescriptor(d);

        service.addCharacteristic(charRN);

        // The GATT server has to be open before addService; onServiceAdded logs whether the
        // service was added.
        BluetoothManager bm = (BluetoothManager) GameApp.appContext.getSystemService(Context.BLUETOOTH_SERVICE);
        
        if (bm != null) {
            mBluetoothGattServer = bm.openGattServer(GameApp.appContext, mBluetoothGattServerCallback);
        }
        
        mBluetoothGattServer.addService(service);

        Logger.log(TAG, "mem_info, BLE server wait for client: " + bm.getConnectedDevices(BluetoothGattServer.GATT).size());
    }

    /**
     * 停止发送广播
     */
    public static void stopAdvertising() {

        // Only stops the advertisement: the advertiser reference and the GATT server remain,
        // unlike in closeServer and disconnect, so a connected client can still be served.
        if (mBluetoothLeAdvertiser != null) {
            Logger.log(TAG, String.format("mem_info, %s: 服务端停止广播", role));
            mBluetoothLeAdvertiser.stopAdvertising(mAdvertiseCallback);
        }
    }

    /**
     * 服务端广播回调
     */
    private static AdvertiseCallback mAdvertiseCallback = new AdvertiseCallback() {
        // Start results reach native code as 102 on success or 105 on failure, tagged with this
        // phone's adapter name and address.
        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            didStateChanged(adapter.getName(), adapter.getAddress(), ConnectionState.PeripheralAdvertising.code);
            Logger.log(TAG, String.format("mem_info, BLE服务端广播开启成功, state result is %d, address: %s",
                    ConnectionState.PeripheralAdvertising.code, adapter.getAddress()));
        }

        @Override
        public void onStartFailure(int errorCode) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            didStateChanged(adapter.getName(), adapter.getAddress(), ConnectionState.PeripheralAdvertisingError.code);
            Logger.log(TAG, String.format("mem_info, BLE服务端广播开启失败,错误码:%s, state result is %d",
                    errorCode, ConnectionState.PeripheralAdvertisingError.code));

            // An advertisement that is already running is still reported as an error above; this
            // branch only adds a log line.
            if (errorCode == AdvertiseCallback.ADVERTISE_FAILED_ALREADY_STARTED) {
                Logger.log(TAG, "mem_info, BLE服务端广播已经开启" + errorCode);
            }
        }
    };

    /**
     * 服务端 GATT Server 回调
     */
    private static BluetoothGattServerCallback mBluetoothGattServerCallback = new BluetoothGattServerCallback() {

        /**
         * 连接状态改变，注意要处理断开连接
         */
        @Override
        public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
        
            // Every server connection change cancels the browse timer, so found and lost reports
            // stop once this phone acts as server.
            scanTimer.cancel();

            int statusKey = ConnectionState.PeripheralUnsubscribed.code;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    BluetoothManager bm = (BluetoothManager) GameApp.appContext.getSystemService(Context.BLUETOOTH_SERVICE);
                    statusKey = ConnectionState.PeripheralSubscribed.code;
                    Logger.log(TAG, String.format("mem_info, 与客户端[%s: %s]连接成功, status result is %d", device.getName(), device.getAddress(), statusKey));

                    // On connect the scan map becomes the server's client table: it is emptied and
                    // holds just this client, whom write finds by address to notify. A disconnect
                    // leaves the entry in place.
                    deviceCollection.clear();
                    DeviceInfo deviceInfo = new DeviceInfo();
                    deviceInfo.device = device;
                    deviceInfo.name = (device.getName() == null) ? "" : device.getName();
                    deviceCollection.put(device.getAddress(), deviceInfo);

                } else {
                    statusKey = ConnectionState.PeripheralUnsubscribed.code;
                    Logger.log(TAG, String.format("mem_info, 与客户端[%s]连接断开, status result is %d ", device, statusKey));
                }
            } else {
                statusKey = ConnectionState.PeripheralUnsubscribed.code;
                Logger.log(TAG, String.format("mem_info, 与客户端[%s]连接出错,错误码: %d, status result is %d ", device, status, statusKey));
            }

            // role becomes server on every outcome, and isConnected is true only after a
            // successful connect.
            role = ROLE_SERVER;
            isConnected = statusKey == ConnectionState.PeripheralSubscribed.code;

            // A device with no address gets no native report, although role and isConnected have
            // already changed.
            if (device.getAddress() == null) {
                return;
            }

            Logger.log(TAG, String.format("mem_info, 写入客户端identifier[%s]", device.getAddress()));

            final String name = (device.getName() != null) ? device.getName() : "";
            didStateChanged(name, device.getAddress(), statusKey);

            // A new connection is reported twice, in order: PeripheralSubscribed (101), then
            // IsReadyToUpdateSubscribers (100), after which write can notify this client.
            if (statusKey == ConnectionState.PeripheralSubscribed.code) {
                // 准备就绪
                didStateChanged(name, device.getAddress(), ConnectionState.IsReadyToUpdateSubscribers.code);
            }
        }

        /**
         * 添加服务回调
         */
        @Override
        public void onServiceAdded(int status, BluetoothGattService service) {
            Logger.log(TAG, String.format(status == BluetoothGatt.GATT_SUCCESS ? "mem_info, 添加服务[%s]成功" : " mem_info, 添加服务[%s]失败,错误码:" + status, service.getUuid()));
        }

        /**
         * Gatt读请求回调
         */
        @Override
        public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattCharacteristic characteristic) {
            // The log reads the first descriptor, which relies on the descriptor added in
            // startAdvertising.
            Logger.log(TAG, String.format("onCharacteristicReadRequest:%s,%s,%s,%s,%s,%s",
                    device.getName(), device.getAddress(), requestId, offset, characteristic.getUuid(), characteristic.getDescriptors().get(0).getUuid()));

            // Reads are answered with a test string, "CHAR_XXXX" plus a random number from 0 to
            // 99, not game data; the descriptor value is also set to the indication value.
            String value = "CHAR_XXXX" + (int) (Math.random() * 100d);
            characteristic.getDescriptor(UUID_DESC_NOTITY).setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            mBluetoothGattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value.getBytes());
            Logger.log(TAG, "mem_info, [onCharacteristicReadRequest] 客户端读取Characteristic[" + characteristic.getUuid() + "]:\n" + value);
        }

        /**
         * Gatt写请求回调
         */
        @Override
        public void onCharacteristicWriteRequest(final BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic,
                boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
            final String payload = new String(value);
            Logger.log(TAG, String.format("mem_info, onCharacteristicWriteRequest:%s, %s, %s, %s, %s, %s, %s",
                    device.getName(), device.getAddress(), requestId, characteristic.getUuid(), preparedWrite, responseNeeded, offset));
            // The request is answered with success and the same bytes before any parsing, so
            // malformed payloads are still acknowledged at the GATT level.
            mBluetoothGattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);

            // Parsed the same way as in the client's onCharacteristicChanged: fewer than two
            // fields or a non-numeric command is dropped.
            final String[] values  = payload.split(",");
            if (values.length < 2) {
                Logger.log(TAG, "mem_info, [onCharacteristicWriteRequest] malformed message: " + payload);
                return;
            }
            final String command =  values[0];
            final String msg = values[1];
            
            Logger.log(TAG, "mem_info, [onCharacteristicWriteRequest] 客户端写入Characteristic[" + characteristic.getUuid() + "]:\n" + payload
                    + ", command:" + command
                    + ", message:" + msg);

            final int commandCode;
            try {
                commandCode = Integer.parseInt(command);
            } catch (NumberFormatException e) {
                Logger.log(TAG, "mem_info, [onCharacteristicWriteRequest] invalid command: " + command);
                return;
            }
            
            final String name = device.getName() == null ? "" : device.getName();
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // Every command except the acknowledgement itself is answered with
                    // P2C_DID_RECEIVE_WRITE, which write sends as "99,-1" by notification;
                    // skipping 99 keeps an incoming acknowledgement from producing another.
                    if(commandCode != MessageCode.P2C_DID_RECEIVE_WRITE.code) 
                    {
                        // 需要写回收到的消息
                        write(device.getAddress(), MessageCode.P2C_DID_RECEIVE_WRITE.code, ""); 
                    }
                    
                    // Native code also receives incoming acknowledgements, as command 99.
                    didReceive(name, device.getAddress(), commandCode, msg); 
                }
            });
        }

        /**
         * Gatt读外形特征回调
         */
        @Override
        public void onDescriptorReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattDescriptor descriptor) {
            Logger.log(TAG, String.format("onDescriptorReadRequest:%s,%s,%s,%s,%s",
                    device.getName(), device.getAddress(), requestId, offset, descriptor.getUuid()));

            // As with the characteristic read, the answer is a test string plus a random number
            // from 0 to 99.
            String value = "DESC_XXXX" + (int) (Math.random() * 100d);

            Logger.log(TAG, new String(value.getBytes()));

            mBluetoothGattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value.getBytes());

            Logger.log(TAG, "客户端读取Descriptor[" + descriptor.getUuid() + "]:\n" + value);
            Logger.log(TAG, "mem_info, [onDescriptorReadRequest] 客户端读取Descriptor[" + descriptor.getUuid() + "]:\n" + value);
        }

        /**
         * Gatt写外形特征回调
         */
        @Override
        public void onDescriptorWriteRequest(BluetoothDevice device, int requestId, BluetoothGattDescriptor descriptor,
                boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
            final String payload = new String(value);
            // The hex form is used only in the log; see unpackPayloadString.
            String resultString = unpackPayloadString(value);
            Logger.log(TAG, String.format("onDescriptorWriteRequest:%s,%s,%s,%s,%s,%s,%s,%s",
                    device.getName(), device.getAddress(), requestId, descriptor.getUuid(), preparedWrite, responseNeeded, offset, payload));
            
            // The write is acknowledged with the same bytes and nothing is stored; write sends
            // notifications whatever a client wrote here.
            mBluetoothGattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
            Logger.log(TAG, "客户端写入Descriptor[" + descriptor.getUuid() + "]:\n" + payload);
            Logger.log(TAG, "mem_info, [onDescriptorWriteRequest] 客户端写入Descriptor[" + descriptor.getUuid() + "]:\n" + payload + ", " + resultString);
        }

        /**
         * Gatt执行请求回调
         */
        @Override
        public void onExecuteWrite(BluetoothDevice device, int requestId, boolean execute) {
            Logger.log(TAG, String.format("onExecuteWrite:%s,%s,%s,%s",
                    device.getName(), device.getAddress(), requestId, execute));
        }

        /**
         * Gatt通知发送回调
         */
        @Override
        public void onNotificationSent(BluetoothDevice device, int status) {
            Logger.log(TAG, String.format("mem_info, onNotificationSent:%s,%s,%s",
                    device.getName(), device.getAddress(), status));
        }

        /**
         * Gatt MTU改变
         */
        @Override
        public void onMtuChanged(BluetoothDevice device, int mtu) {
            Logger.log(TAG, String.format("onMtuChanged:%s,%s,%s",
                    device.getName(), device.getAddress(), mtu));
        }
    };

    /**
     * Formats bytes as upper-case hex pairs joined by colons: {0x01, (byte) 0xAB} becomes "01:AB",
     * and an empty array gives "". %02X on a byte prints its unsigned value, so (byte) -1 is "FF".
     */
    public static String unpackPayloadString(byte[] value) {
        String resultString = "";
        StringBuilder sb = new StringBuilder();
        int len = value.length;
        for (int i = 0; i < len; i++) {
            sb.append(String.format("%02X:", value[i]));
        }
        if (sb.length() == 0) {
            return resultString;
        }
        // A non-empty builder always ends with ':', so the last separator is always removed here.
        String flag = sb.substring(sb.length() - 1, sb.length() - 0);
        if (flag.equals(":")) {
            // 去掉一个 ":"分隔符
            resultString = sb.substring(0, sb.length() - 1);
            Logger.log("AdvertiserActivity", "data result: " + resultString);
        }

        return resultString;
    }

    /**
     * Stops and releases both server objects and clears the references, so startAdvertising can
     * open a fresh server without an older one staying open.
     */
    private static void closeServer() {
        if (mBluetoothLeAdvertiser != null) {
            mBluetoothLeAdvertiser.stopAdvertising(mAdvertiseCallback);
            mBluetoothLeAdvertiser = null;
        }

        if (mBluetoothGattServer != null) {
            mBluetoothGattServer.close();
            mBluetoothGattServer = null;
        }
    }

    /**
     * Returns null unless a connection is up; even then, the service exists only once discovery
     * has finished.
     */
    private static BluetoothGattService getGattService(UUID uuid) {
        if (!isConnected) {
            return null;
        }
        BluetoothGattService service = mBluetoothGatt.getService(uuid);
        return service;
    }

    /**
     * Starts a read of the message characteristic when connected as client; the result is only
     * logged in onCharacteristicRead.
     */
    public static void read(View v) {
        BluetoothGattService service = getGattService(UUID_SERVICE);
        if (service != null) {
            BluetoothGattCharacteristic rc = service.getCharacteristic(UUID_CHAR_READ_NOTIFY);
            mBluetoothGatt.readCharacteristic(rc);
        }
    }

    /**
     * identifier is a peer address; only the server path uses it, to pick the client to notify,
     * since the client side has just one connection.
     */
    public static void write(final String identifier, final int command, final String msg) {
        Logger.log(TAG, String.format("mem_info, (role)%s Write method: [identifier]%s, [command]%d, [message]%s", role, identifier, command, msg));
        // A blank message becomes "-1", so the text always has a second field that survives split
        // at the receiver: write(addr, 21, "350") sends "21,350", and write(addr, 99, "") sends
        // "99,-1".
        final String voteMsg = msg.trim().equals("") ? "-1" : msg;
        final String[] values = {String.valueOf(command), voteMsg};
        // role is set by the connection callbacks: "client" when this side initiated the GATT
        // connection and "server" when a client connected to its GATT server. While role is ""
        // (before that or after disconnect()), write sends nothing.
        if (role.equals(ROLE_CLIENT)) {// 客户端发给服务端
            // Nothing is sent until onServicesDiscovered has run, because getGattService needs the
            // discovered service.
            BluetoothGattService service = getGattService(UUID_SERVICE);
            if (service != null) {
                Logger.log(TAG, String.format("mem_info, client be able to write command"));
                String setValue = setValues(values);
                BluetoothGattCharacteristic rc = service.getCharacteristic(UUID_CHAR_READ_NOTIFY);
                // Turns on local delivery of this characteristic's notifications to
                // onCharacteristicChanged, repeated before every write.
                mBluetoothGatt.setCharacteristicNotification(rc, true);
                rc.setValue(setValue.getBytes());
                mBluetoothGatt.writeCharacteristic(rc);
                Logger.log(TAG, String.format("mem_info, client be able to write command -2"));
            }
        } else if (role.equals(ROLE_SERVER)) {// 服务端通知客户端

            // The server path sets the shared characteristic value and notifies one client;
            // confirm false sends a notification rather than an indication.
            BluetoothGattService service = mBluetoothGattServer.getService(UUID_SERVICE);
            if (service != null) {
                String setValue = setValues(values);

                BluetoothGattCharacteristic notifycha = service.getCharacteristic(UUID_CHAR_READ_NOTIFY);
                notifycha.setValue(setValue.getBytes());

                Logger.log(TAG, String.format("mem_info, server be able to notify command -1: ") + deviceCollection.size());
                // The address must match the client stored in deviceCollection at connect time;
                // otherwise the value is set but nothing is sent.
                if (deviceCollection.containsKey(identifier)) {
                    Logger.log(TAG, String.format("mem_info, server be able to notify command -2"));
                    BluetoothDevice device = deviceCollection.get(identifier).device;
                    mBluetoothGattServer.notifyCharacteristicChanged(device, notifycha, false);
                }
            }
        }
    }

    /**
     * Returns true, and starts turnonBluetooth, only when auths is null or every permission in it
     * is granted; otherwise it returns false after either showing the settings dialog or asking
     * for the permissions.
     */
    public static boolean checkAppDetailsPairAuth(Context mContext, final Activity activity, final String[] auths, final String msg, final int permissionCode, final int dialogCode) {
        if (auths == null) {
            return true;
        }

        boolean checkSuccess = true;

        // Stops at the first permission that is not granted.
        for (String auth : auths) {
            int result = ContextCompat.checkSelfPermission(mContext, auth);
            Logger.log(TAG, String.format("mem_info, request %s permission: %d", auth, result));
            if (result != PackageManager.PERMISSION_GRANTED) {
                checkSuccess = false;
                break;
            }
        }

        // 未赋予权限赋予权限和之前勾选了不再询问的可以弹出提示框让用户手动赋予权限
        if (!checkSuccess) {
            Logger.log(TAG, "mem_info, permission pair denied");

            boolean isReject = false;

            for (String auth : auths) {
                if (activity == null) {
                    Logger.log(TAG, "mem_info, activity is null");
                }

                // shouldShowRequestPermissionRationale is true when the user has denied a
                // permission before and can still be asked; any such permission leads to the
                // settings dialog instead of a new request.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, auth)) {
                    isReject = true;
                    Logger.log(TAG, "mem_info, should go setting:" + auth);
                    break;
                }
            }

            if (isReject) {
                Logger.log(TAG, "mem_info, should show dialog");

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAppDetailsDialog(activity, msg, dialogCode);
                    }
                });
            } else {
                Logger.log(TAG, "mem_info, should not show dialog");
                // The system request is made only for the location request code; other callers get
                // false with no prompt.
                if (permissionCode == AppActivity.LOCATION_PERMISSION_REQUEST_CODE ) {
                    ActivityCompat.requestPermissions(activity, auths, permissionCode);
                }
            }
            return false;
        } else {
            Logger.log(TAG, "mem_info, permission pair granted");
            // With everything granted, the flow goes on to turning Bluetooth on and, when that
            // works, to the native open-peer step.
            turnonBluetooth();
            return true;
        }
    }

    /**
     * Shows msg with an OK button that opens this app's system settings page and a cancel button
     * that only closes the dialog.
     */
    public static void showAppDetailsDialog(final Activity activity, String msg, final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(R.drawable.dialog_background);
        builder.setTitle("");
        builder.setMessage(msg);

        // 引导用户到设置中去进行设置
        builder.setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // requestCode comes back to the activity's onActivityResult when the user leaves
                // the settings page.
                activity.startActivityForResult(intent, requestCode);// 此为设置完成后返回到获取界面
            }
        });

        builder.setNegativeButton(R.string.gameboxproblem_cancle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();
    }

    public static void showAppDialog(final Activity activity, String msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(R.drawable.dialog_background);
        builder.setTitle("");
        builder.setMessage(msg);

        builder.setNegativeButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();
    }

    /**
     * Both peer maps are cleared and isConnected is reset, and then only the side matching the
     * current role is shut down and the role is reset to "".
     */
    public static void disconnect() {
        Logger.log(TAG, "mem_info, disconnect: role is " + role);
        // The maps and the flag are reset even when role is "", and in that case nothing else is
        // closed.
        deviceCollection.clear();
        deviceRecordCollection.clear();
        isConnected = false;

        // The server branch repeats closeServer's steps; the client branch only closes the GATT
        // connection and leaves any scan running.
        if (role.equals(ROLE_SERVER)) { // 关闭服务端
             if (mBluetoothLeAdvertiser != null) {
                 mBluetoothLeAdvertiser.stopAdvertising(mAdvertiseCallback);
                 mBluetoothLeAdvertiser = null;
             }

            if (mBluetoothGattServer != null) {
                mBluetoothGattServer.close();
                mBluetoothGattServer = null;
            }
        } else if (role.equals(ROLE_CLIENT)) {// 关闭客户端
            closeConn();
        }
        role = "";
    }

    /**
     * Ends in goToStepOpenPeerDialog once the adapter is on and checkLESupport passes; a failed
     * check goes to goToStepPermissionError instead.
     */
    public static void turnonBluetooth() {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // enable() is asynchronous, so the adapter is polled every 500 ms, starting after 1 s,
        // until it reports on. If it turns on at 1.8 s, the ticks at 1.0 s and 1.5 s see it off
        // and the tick at 2.0 s goes ahead.
        if (!adapter.isEnabled()) {
            adapter.enable();
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (adapter.isEnabled()) {
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                if (BluetoothAndroidUtil.checkLESupport()) {
                                    BluetoothAndroidUtil.goToStepOpenPeerDialog();
                                }
                            }
                        });
                        // The polling timer cancels itself once the adapter is on.
                        timer.cancel();
                    }
                }
            }, 1000, 500);
        } else {
            // Already on: support is checked here on the calling thread, and again on the GL
            // thread before the native step.
            if (BluetoothAndroidUtil.checkLESupport()) {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if (BluetoothAndroidUtil.checkLESupport()) {
                            BluetoothAndroidUtil.goToStepOpenPeerDialog();
                        }
                    }
                });
            }
        }
    }

    public static boolean isMainThread() {
        return (Looper.getMainLooper() == Looper.myLooper());
    }

    /**
     * Checks in order that an adapter exists, that it can advertise, and that the system reports
     * the LE feature; each later check runs only if the earlier ones pass.
     */
    public static boolean checkLESupport() {
        boolean isSupport = true;

        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        if (adapter == null) {
            Logger.log(TAG, "mem_info, mem_info, no support for bluetooth");
            isSupport = false;
        } else if (!adapter.isMultipleAdvertisementSupported()) {
            Logger.log(TAG, "mem_info, no support for advertising");
            isSupport = false;
        } else {
            Logger.log(TAG, "mem_info, can support advertising");

            if (!GameApp.appContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                Logger.log(TAG, "mem_info, no support for LE");
                isSupport = false;
            } else {
                Logger.log(TAG, "mem_info, can support LE");
            }
        }

        // A failed check also moves native code to its permission-error step, so callers need not
        // report it.
        if (!isSupport) {
            goToStepPermissionError();
        }

        return isSupport;
    }

    /**
     * Joins with commas and no trailing separator: {"21", "350"} gives "21,350", a single element
     * gives just that element, and an empty array gives "".
     */
    private static String setValues(String[] values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            sb.append(values[i]);
            if (i != values.length - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    private static String recoveyString(String strs) {
        // Adds ':' after every two characters, then trims a final ':': "0A1B" becomes "0A:1B:" and
        // then "0A:1B", while the odd-length "0A1" becomes "0A:1" with nothing to trim.
        String formatString = strs.replaceAll("(.{2})", "$1:");

        if (formatString.endsWith(":")) { // 去掉末尾多余的冒号
            formatString = formatString.substring(0, formatString.length() - 1);
        }

        return formatString;
    }

    /**
     * This returns "" until a connection callback has set a role, and again after disconnect().
     */
    public static String getCurrentRole() {
        Logger.log(TAG, "mem_info, get current role: " + role);
        return role;
    }

    /**
     * Request code for the app settings page opened from the location permission dialog.
     */
    private static final int REQUEST_PERMISSION_SETTING_LOCATION = 10001;

    /**
     * Location services must be on before the permissions are checked; if they are off, a GPS
     * dialog is shown on the UI thread and nothing else happens.
     */
    public static void checkLocationPermission() {
        Logger.log(TAG, "mem_info, show message");

        // 判断GPS是否打开
        if (!BluetoothAndroidUtil.isOpenGPS(GameApp.appContext)) {
            AppActivity.getActivityRef().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAppDialog(AppActivity.getActivityRef(), GameApp.appContext.getString(R.string.gps_auth));
                }
            });
            return;
        }

        // Fine and coarse location are checked together; once both are granted,
        // checkAppDetailsPairAuth goes on to turnonBluetooth.
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };

        checkAppDetailsPairAuth(GameApp.appContext, AppActivity.getActivityRef(), permissions, GameApp.appContext.getString(R.string.location_auth), AppActivity.LOCATION_PERMISSION_REQUEST_CODE, REQUEST_PERMISSION_SETTING_LOCATION);
    }

    public static final boolean isOpenGPS(Context context) {

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // 是否启用了GPS或网络定位
        boolean isGpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);// GPS定位模式
        boolean isNetWorkAddressEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);// 直接通过一个定位信号来实现定位，包括手机设备和WiFi
        // Either provider is enough, so network-only location also passes.
        boolean isOpenGPS = isGpsEnable || isNetWorkAddressEnable;

        return isOpenGPS;
    }
}
