/*
 * Drives BluetoothAndroidUtil's static browsing, client and server paths against Robolectric's
 * Bluetooth shadows. Every report to native code is read back as text from NativeRecorder. Several
 * reports only appear after Cocos2dxHelper.runGLQueue() or a main-looper idle, so each test drains
 * the matching queue before it asserts. The GATT client and server objects are private statics,
 * reached by reflection, and state carried from one test to the next is cleared by disconnect() at
 * the end of the connection tests.
 */
package com.ixvotec.util;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.ixvotec.testing.BluetoothNativeRecorder;
import com.ixvotec.testing.NativeRecorder;
import com.ixvotec.tile2.ui.AppActivity;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativeRecorder.class, BluetoothNativeRecorder.class}, instrumentedPackages = "com.ixvotec.util")
public class BluetoothAndroidUtilTest {
    // Address of the remote device that every client-side test connects to and expects in the
    // native reports.
    private static final String PEER = "AA:BB:CC:DD:EE:01";
    // Default adapter, refreshed before each test so that scan results and the enabled state are
    // set on the current shadow.
    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        // Clears native calls left by earlier tests, since assertions only check that a call is
        // contained in the list.
        NativeRecorder.clear();
        adapter = BluetoothAdapter.getDefaultAdapter();
        // Advertising is switched on in the shadow adapter so that startAdvertising() can get as
        // far as reporting its start.
        shadowOf(adapter).setIsMultipleAdvertisementSupported(true);
    }

    /** Scan data of a peer that advertises the game's service, with its model under id 0xE0. */
    private static ScanResult peerResult(BluetoothDevice device) throws Exception {
        // The model bytes form the tail of the scan record; the test expects them back as the name
        // in foundPeer.
        byte[] model = "PeerModel".getBytes(StandardCharsets.UTF_8);
        // Sized so that the 11 header bytes plus the model bytes fill it exactly, with no trailing
        // zeros.
        byte[] raw = new byte[3 + 4 + 4 + model.length];
        byte[] head = {2, 0x01, 0x06, 3, 0x03, (byte) 0xF0, (byte) 0xFF, (byte) (3 + model.length), (byte) 0xFF, (byte) 0xE0, 0};
        System.arraycopy(head, 0, raw, 0, head.length);
        System.arraycopy(model, 0, raw, head.length, model.length);
        // ScanRecord.parseFromBytes is not public, so it is called by reflection to build a real
        // record from the raw bytes.
        ScanRecord record = (ScanRecord) ScanRecord.class.getMethod("parseFromBytes", byte[].class).invoke(null, (Object) raw);
        return new ScanResult(device, record, -50, 0L);
    }

    private void browseAndFindPeer() throws Exception {
        // The device object is made from PEER so that the found peer and later invites share one
        // address.
        BluetoothDevice device = adapter.getRemoteDevice(PEER);
        adapter.enable();
        // The result is queued on the shadow scanner before browsing starts, so the scan hands it
        // back.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(peerResult(device));
        BluetoothAndroidUtil.startBrowsing();
        // Gives browsing 1.3 s to pick up the queued result, then drains the GL queue where the
        // foundPeer report to native code is run.
        Thread.sleep(1300);
        Cocos2dxHelper.runGLQueue();
    }

    private static BluetoothGattServer gattServer() throws Exception {
        // Reads the private static GATT server that startAdvertising() creates, so tests can drive
        // its shadow directly.
        Field f = BluetoothAndroidUtil.class.getDeclaredField("mBluetoothGattServer");
        f.setAccessible(true);
        return (BluetoothGattServer) f.get(null);
    }

    @Test
    public void browsingReportsAPeerThatAdvertisesTheService() throws Exception {
        browseAndFindPeer();
        BluetoothAndroidUtil.stopBrowsing();
        // The reported name is the model string from the scan record, followed by the peer
        // address.
        assertTrue(NativeRecorder.calls().contains("foundPeer(PeerModel, " + PEER + ")"));
    }

    @Test
    public void inviteConnectsWritesAndReceives() throws Exception {
        browseAndFindPeer();
        // Invite opens the client GATT stored in mBluetoothGatt, which is read below by
        // reflection.
        BluetoothAndroidUtil.invite(PEER);
        Field f = BluetoothAndroidUtil.class.getDeclaredField("mBluetoothGatt");
        f.setAccessible(true);
        BluetoothGatt gatt = (BluetoothGatt) f.get(null);
        // A service and characteristic with the util's UUIDs are offered by the shadow so that
        // service discovery finds the game's channel.
        BluetoothGattService service = new BluetoothGattService(BluetoothAndroidUtil.UUID_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(BluetoothAndroidUtil.UUID_CHAR_READ_NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        service.addCharacteristic(ch);
        shadowOf(gatt).addDiscoverableService(service);
        // A connection from the shadow must be reported to native code with state 201 and must
        // make this side the client.
        shadowOf(gatt).notifyConnection(PEER);
        assertTrue(NativeRecorder.calls().contains("didStateChanged(null, " + PEER + ", 201)"));
        assertEquals("client", BluetoothAndroidUtil.getCurrentRole());

        // Writes go out as "type,payload", so type 21 with "300" becomes the bytes of "21,300".
        BluetoothAndroidUtil.write(PEER, 21, "300");
        assertEquals("21,300", new String(shadowOf(gatt).getLatestWrittenBytes(), StandardCharsets.UTF_8));

        // An incoming value "3,hello" is split at its first comma into the type 3 and the text
        // "hello" handed to didReceive.
        ch.setValue("3,hello".getBytes(StandardCharsets.UTF_8));
        // The callback is invoked directly, as the stack would do for a notification, and the
        // native report is run from the GL queue.
        BluetoothAndroidUtil.mBluetoothGattCallback.onCharacteristicChanged(gatt, ch);
        Cocos2dxHelper.runGLQueue();
        assertTrue(NativeRecorder.calls().contains("didReceive(, " + PEER + ", 3, hello)"));

        // The peer goes away: the client is told it is disconnected.
        gatt.close();
        // A disconnect callback from the stack must be reported with state 203 for the same peer.
        BluetoothAndroidUtil.mBluetoothGattCallback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        assertTrue(NativeRecorder.calls().contains("didStateChanged(null, " + PEER + ", 203)"));
        // Clears the static client so that later tests start with no connection.
        BluetoothAndroidUtil.disconnect();
    }

    @Test
    public void advertisingServesTheGameServiceAndAcknowledgesWrites() throws Exception {
        // The adapter name set here is the name expected in the advertising-started report.
        adapter.setName("P7");
        BluetoothAndroidUtil.startAdvertising();
        // The start of advertising is reported after the main looper runs, not within
        // startAdvertising() itself.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NativeRecorder.calls().contains("didStateChanged(P7, null, 102)"));
        BluetoothGattServer server = gattServer();
        BluetoothGattCharacteristic ch = server.getService(BluetoothAndroidUtil.UUID_SERVICE).getCharacteristic(BluetoothAndroidUtil.UUID_CHAR_READ_NOTIFY);

        BluetoothDevice client = adapter.getRemoteDevice("AA:BB:CC:DD:EE:02");
        // A client connecting to the server must make the current role "server".
        shadowOf(server).notifyConnection(client);
        assertEquals("server", BluetoothAndroidUtil.getCurrentRole());
        // A write request carrying "1,42" is split like a client notification into type 1 and
        // payload 42.
        shadowOf(server).notifyOnCharacteristicWriteRequest(client, 1, ch, false, true, 0, "1,42".getBytes(StandardCharsets.UTF_8));
        Cocos2dxHelper.runGLQueue();
        assertTrue(NativeRecorder.calls().contains("didReceive(, AA:BB:CC:DD:EE:02, 1, 42)"));
        // After handling the write, the server must put the acknowledgement "99,-1" into the
        // characteristic's value.
        assertEquals("99,-1", new String(ch.getValue(), StandardCharsets.UTF_8));

        shadowOf(server).notifyDisconnection(client);
        // The client leaving the server must be reported with state 106 and an empty name.
        assertTrue(NativeRecorder.calls().contains("didStateChanged(, AA:BB:CC:DD:EE:02, 106)"));
        BluetoothAndroidUtil.disconnect();
    }

    @Test
    public void advertisingStartsWithTheDefaultNameAndWithTheModelAsName() {
        // The model is set before advertising starts, so any start that takes its name from the
        // build model reports this string.
        ShadowBuild.setModel("Pixel 7 Pro");
        BluetoothAndroidUtil.startAdvertising();
        shadowOf(Looper.getMainLooper()).idle();
        // A browse start and stop between the two advertising starts; the two starts together must
        // report both names, and only containment is checked, not order.
        BluetoothAndroidUtil.startBrowsing();
        BluetoothAndroidUtil.stopBrowsing();
        BluetoothAndroidUtil.startAdvertising();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NativeRecorder.calls().contains("didStateChanged(DefaultBluetoothDeviceName, null, 102)"));
        assertTrue(NativeRecorder.calls().contains("didStateChanged(Pixel 7 Pro, null, 102)"));
    }

    @Test
    public void pausingClosesAConnectedServer() throws Exception {
        // A created and resumed game activity is needed so that pausing it reaches the Bluetooth
        // code.
        ActivityController<AppActivity> activity = Robolectric.buildActivity(AppActivity.class).setup();
        BluetoothAndroidUtil.startAdvertising();
        BluetoothGattServer server = gattServer();
        shadowOf(server).notifyConnection(adapter.getRemoteDevice(PEER));
        // Pausing the activity while a client is connected must close the GATT server.
        activity.pause();
        assertTrue(shadowOf(server).isClosed());
    }

    @Test
    public void writingAfterTheServerDisconnectedSendsNothing() throws Exception {
        BluetoothAndroidUtil.startAdvertising();
        BluetoothGattServer server = gattServer();
        BluetoothGattCharacteristic ch = server.getService(BluetoothAndroidUtil.UUID_SERVICE).getCharacteristic(BluetoothAndroidUtil.UUID_CHAR_READ_NOTIFY);
        shadowOf(server).notifyConnection(adapter.getRemoteDevice(PEER));
        // disconnect() must end the server session, so the write below has no connected client to
        // send to.
        BluetoothAndroidUtil.disconnect();
        BluetoothAndroidUtil.write(PEER, 21, "300");
        // A null value shows the write never reached the server's characteristic.
        assertNull(ch.getValue());
    }

    @Test
    public void locationPermissionIsAskedBeforeThePeerDialog() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Without granted location permissions, the check must request them with the activity's
        // request code and must not open the peer dialog.
        BluetoothAndroidUtil.checkLocationPermission();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(AppActivity.LOCATION_PERMISSION_REQUEST_CODE, request.requestCode);
        Cocos2dxHelper.runGLQueue();
        assertFalse(NativeRecorder.calls().contains("goToStepOpenPeerDialog()"));

        Application app = RuntimeEnvironment.getApplication();
        // Every condition for the dialog is met before the result arrives: both location
        // permissions, the LE feature and an enabled adapter.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        adapter.enable();
        // A grant result of 0 is PERMISSION_GRANTED for both requested permissions, which must
        // lead to goToStepOpenPeerDialog on the GL queue.
        activity.onRequestPermissionsResult(AppActivity.LOCATION_PERMISSION_REQUEST_CODE, request.requestedPermissions, new int[] {0, 0});
        Cocos2dxHelper.runGLQueue();
        assertTrue(NativeRecorder.calls().contains("goToStepOpenPeerDialog()"));
    }

    @Test
    public void withoutLeSupportNativeGetsThePermissionError() {
        // With the LE feature reported absent, checkLESupport() must return false and send native
        // code to the permission error step at once.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        assertFalse(BluetoothAndroidUtil.checkLESupport());
        assertTrue(NativeRecorder.calls().contains("goToStepPermissionError()"));
    }
}
