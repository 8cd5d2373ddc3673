/*
 * Cordova bridge for Bluetooth device discovery and adapter state. scanBLEDevices installs a
 * listener on a shared BTDeviceFinder, then checks, opens and searches with it. Each device found
 * is kept in scanDevices and streamed to the page as a JSON object through a callback that stays
 * open. stopScan drops that callback and cancels the search, and getDeviceByMac looks up a device
 * found since the last scan started.
 */
package com.branoro.web.plugin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.branoro.common.sdk.log.MLog;
import com.branoro.utils.jinglun.BTDeviceFinder;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BluetoothAdapterPlugin extends CordovaPlugin {

    /**
     * Devices reported since the latest scanBLEDevices call, in arrival order; a device reported
     * twice is stored twice, and getDeviceByMac returns the first copy.
     */
    private List<BluetoothDevice> scanDevices = new ArrayList<>();

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        switch (action) {

            case "scanBLEDevices":
                // Clearing here limits getDeviceByMac to devices from the current scan.
                scanDevices.clear();
                this.scanCallbackContext = callbackContext;
                mBtDevFoundListener = new BTDeviceFinder.OnDeviceFoundListener() {
                    @Override
                    public void onDevieFound(BluetoothDevice device) {
                        scanDevices.add(device);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("mac", device.getAddress());
                            JSONArray uuidArray = new JSONArray();
                            ParcelUuid[] uuids = device.getUuids();
                            if (uuids != null) {
                                for (ParcelUuid uuid : uuids) {
                                    uuidArray.put(uuid.toString());
                                }
                            }
                            jsonObject.put("uuid", uuidArray);
                            jsonObject.put("name", device.getName());
                            // Android bond constants start at BOND_NONE = 10, so the page sees 0
                            // for none, 1 for bonding and 2 for bonded; for example BOND_BONDED 12
                            // becomes 2.
                            jsonObject.put("state", device.getBondState() - 10);//绑定状态，以 BOND_NONE 为 0 起算
                            MLog.i("find one bl device:" + new Gson().toJson(jsonObject));
                            // After stopScan sets the callback to null, devices that still arrive
                            // go into scanDevices but nothing is sent to the page.
                            if (scanCallbackContext != null) {
                                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonObject);
                                // Keeping the callback lets one JavaScript callback receive every
                                // device instead of only the first result.
                                pluginResult.setKeepCallback(true);
                                scanCallbackContext.sendPluginResult(pluginResult);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };


                // The finder is created on the first scan and reused; each later scan only swaps
                // in a new listener before searching again.
                if (mBtDevFinder == null)
                    mBtDevFinder = BTDeviceFinder.getFinder(cordova.getActivity());
                mBtDevFinder.setClientListener(mBtDevFoundListener);
                mBtDevFinder.checkBTAdapter();
                mBtDevFinder.openBTAdapter();
                mBtDevFinder.searchtBTDevice();
                return true;
            case "stopScan":
                stopScan();
                callbackContext.success();
                return true;
            case "getBlueToothState":
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter == null) {
                    // A null default adapter means the device has no Bluetooth; all three states
                    // are returned through success, never error.
                    callbackContext.success("BlueToothStateUnsupported");
                } else if (!mBluetoothAdapter.isEnabled()) {
                    callbackContext.success("BlueToothStatePoweredOff");
                } else {
                    callbackContext.success("BlueToothStatePoweredOn");
                }
                return true;
        }
        // Unmatched actions go to CordovaPlugin, whose default returns false, so Cordova reports
        // the action as invalid.
        return super.execute(action, args, callbackContext);
    }

    /**
     * 停止扫描
     */
    protected void stopScan() {
        // Before the first scan the finder is still null, so this call does nothing.
        if (mBtDevFinder != null) {
            scanCallbackContext = null;
            mBtDevFinder.cancleSearchDev();
        }
    }

    /**
     * 搜索到蓝牙设备时调用的回调
     */
    private BTDeviceFinder.OnDeviceFoundListener mBtDevFoundListener = null;

    private BTDeviceFinder mBtDevFinder;
    private CallbackContext scanCallbackContext;


    /**
     * Linear search using exact, case-sensitive equality on the address string; returns null when
     * no scanned device matches.
     */
    public BluetoothDevice getDeviceByMac(@NonNull String deviceId) {
        for (BluetoothDevice item : scanDevices) {
            if (item != null && deviceId.equals(item.getAddress())) {
                return item;
            }
        }
        return null;
    }
}
