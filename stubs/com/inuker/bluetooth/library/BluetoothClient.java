/*
 * Runs everything on android.bluetooth and the main thread: a search runs the request's phases in
 * turn, and connect keeps one Connection per address, handing each read, write and MTU request
 * straight to BluetoothGatt. BluetoothKit queues each device's requests and runs them one after
 * another, but nothing is queued here. While one GATT operation is pending, Android refuses the
 * next one and its caller gets -1. The library also has members this class lacks, such as
 * disconnect, notify and unnotify.
 */
package com.inuker.bluetooth.library;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleMtuResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/*
 * Stand-in for the BluetoothKit library (com.inuker.bluetooth.library), which no registry serves:
 * the members the app calls, done over android.bluetooth. Results report 0 for success and -1
 * for failure; connection states are 0x10 (connected) and 0x20 (disconnected).
 */
@SuppressLint("MissingPermission")
public class BluetoothClient {

    public static final int STATUS_CONNECTED = 0x10;
    public static final int STATUS_DISCONNECTED = 0x20;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BluetoothStateListener> stateListeners = new ArrayList<>();
    private final Map<String, List<BleConnectStatusListener>> statusListeners = new HashMap<>();
    private final Map<String, Connection> connections = new HashMap<>();
    private BroadcastReceiver stateReceiver;

    private SearchResponse searchResponse;
    private final ArrayDeque<SearchRequest.Task> searchTasks = new ArrayDeque<>();
    private BluetoothLeScanner leScanner;
    private BroadcastReceiver classicReceiver;
    private final Runnable nextTask = this::nextTask;

    public BluetoothClient(Context context) {
        this.context = context.getApplicationContext();
    }

    private BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isBluetoothOpened() {
        BluetoothAdapter adapter = adapter();
        return adapter != null && adapter.isEnabled();
    }

    public boolean openBluetooth() {
        BluetoothAdapter adapter = adapter();
        return adapter != null && adapter.enable();
    }

    public void registerBluetoothStateListener(BluetoothStateListener listener) {
        if (stateListeners.contains(listener)) {
            return;
        }
        stateListeners.add(listener);
        if (stateReceiver == null) {
            stateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                        for (BluetoothStateListener l : new ArrayList<>(stateListeners)) {
                            l.onBluetoothStateChanged(state == BluetoothAdapter.STATE_ON);
                        }
                    }
                }
            };
            context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
    }

    public void unregisterBluetoothStateListener(BluetoothStateListener listener) {
        stateListeners.remove(listener);
        if (stateListeners.isEmpty() && stateReceiver != null) {
            context.unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = statusListeners.get(mac);
        if (list == null) {
            list = new ArrayList<>();
            statusListeners.put(mac, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = statusListeners.get(mac);
        if (list != null) {
            list.remove(listener);
        }
    }

    // ---- search: the request's phases run one after another ----

    public void search(SearchRequest request, SearchResponse response) {
        stopSearch();
        searchResponse = response;
        searchTasks.clear();
        searchTasks.addAll(request.tasks);
        response.onSearchStarted();
        nextTask();
    }

    public void stopSearch() {
        SearchResponse response = searchResponse;
        if (response == null) {
            return;
        }
        searchResponse = null;
        handler.removeCallbacks(nextTask);
        stopPhase();
        response.onSearchCanceled();
    }

    private void nextTask() {
        stopPhase();
        SearchRequest.Task task = searchTasks.poll();
        BluetoothAdapter adapter = adapter();
        if (task == null || adapter == null || !adapter.isEnabled()) {
            SearchResponse response = searchResponse;
            searchResponse = null;
            if (response != null) {
                response.onSearchStopped();
            }
            return;
        }
        if (task.le) {
            leScanner = adapter.getBluetoothLeScanner();
            if (leScanner != null) {
                leScanner.startScan(leCallback);
            }
        } else {
            classicReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                    found(device, rssi, null);
                }
            };
            context.registerReceiver(classicReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
            adapter.startDiscovery();
        }
        handler.postDelayed(nextTask, task.duration);
    }

    private void stopPhase() {
        if (leScanner != null) {
            leScanner.stopScan(leCallback);
            leScanner = null;
        }
        if (classicReceiver != null) {
            context.unregisterReceiver(classicReceiver);
            classicReceiver = null;
            BluetoothAdapter adapter = adapter();
            if (adapter != null) {
                adapter.cancelDiscovery();
            }
        }
    }

    private final ScanCallback leCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            found(result.getDevice(), result.getRssi(), result.getScanRecord() == null ? null : result.getScanRecord().getBytes());
        }
    };

    private void found(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (device != null && searchResponse != null) {
            handler.post(() -> {
                if (searchResponse != null) {
                    searchResponse.onDeviceFounded(new SearchResult(device, rssi, scanRecord));
                }
            });
        }
    }

    // ---- GATT ----

    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        Connection old = connections.remove(mac);
        if (old != null) {
            old.close();
        }
        BluetoothAdapter adapter = adapter();
        if (adapter == null || mac == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            handler.post(() -> response.onResponse(-1, null));
            return;
        }
        Connection connection = new Connection(adapter.getRemoteDevice(mac), options, response);
        connections.put(mac, connection);
        connection.connect();
    }

    public void requestMtu(String mac, int mtu, BleMtuResponse response) {
        Connection c = connections.get(mac);
        if (c == null || c.gatt == null || !c.gatt.requestMtu(mtu)) {
            handler.post(() -> response.onResponse(-1, null));
        } else {
            c.mtuResponse = response;
        }
    }

    public void read(String mac, UUID service, UUID character, BleReadResponse response) {
        Connection c = connections.get(mac);
        BluetoothGattCharacteristic ch = c == null ? null : c.characteristic(service, character);
        if (ch == null || !c.gatt.readCharacteristic(ch)) {
            handler.post(() -> response.onResponse(-1, null));
        } else {
            c.readResponse = response;
        }
    }

    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        Connection c = connections.get(mac);
        BluetoothGattCharacteristic ch = c == null ? null : c.characteristic(service, character);
        if (ch != null) {
            ch.setValue(value);
        }
        if (ch == null || !c.gatt.writeCharacteristic(ch)) {
            handler.post(() -> response.onResponse(-1));
        } else {
            c.writeResponse = response;
        }
    }

    private void notifyStatus(String mac, int status) {
        List<BleConnectStatusListener> list = statusListeners.get(mac);
        if (list != null) {
            for (BleConnectStatusListener l : new ArrayList<>(list)) {
                l.onConnectStatusChanged(mac, status);
            }
        }
    }

    /** One device's GATT link: connects and discovers services with the options' retries and timeouts. */
    private class Connection extends BluetoothGattCallback {
        final BluetoothDevice device;
        final BleConnectOptions options;
        BleConnectResponse connectResponse;
        BluetoothGatt gatt;
        int connectTries;
        int discoverTries;
        BleMtuResponse mtuResponse;
        BleReadResponse readResponse;
        BleWriteResponse writeResponse;
        final Runnable connectTimeout = () -> {
            closeGatt();
            retryConnect();
        };
        final Runnable discoverTimeout = this::retryDiscover;

        Connection(BluetoothDevice device, BleConnectOptions options, BleConnectResponse response) {
            this.device = device;
            this.options = options;
            this.connectResponse = response;
        }

        void connect() {
            gatt = device.connectGatt(context, false, this);
            handler.postDelayed(connectTimeout, options.connectTimeout);
        }

        void retryConnect() {
            if (connectTries++ < options.connectRetry) {
                connect();
            } else {
                finishConnect(-1, null);
            }
        }

        void retryDiscover() {
            if (discoverTries++ < options.serviceDiscoverRetry && gatt != null && gatt.discoverServices()) {
                handler.postDelayed(discoverTimeout, options.serviceDiscoverTimeout);
            } else {
                finishConnect(-1, null);
            }
        }

        void finishConnect(int code, BleGattProfile profile) {
            handler.removeCallbacks(connectTimeout);
            handler.removeCallbacks(discoverTimeout);
            BleConnectResponse response = connectResponse;
            connectResponse = null;
            if (response != null) {
                response.onResponse(code, profile);
            }
        }

        BluetoothGattCharacteristic characteristic(UUID service, UUID character) {
            BluetoothGattService s = gatt == null ? null : gatt.getService(service);
            return s == null ? null : s.getCharacteristic(character);
        }

        void closeGatt() {
            if (gatt != null) {
                gatt.close();
                gatt = null;
            }
        }

        void close() {
            connectResponse = null;
            handler.removeCallbacks(connectTimeout);
            handler.removeCallbacks(discoverTimeout);
            closeGatt();
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            handler.post(() -> {
                if (g != gatt) {
                    return;
                }
                boolean connected = status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED;
                notifyStatus(device.getAddress(), connected ? STATUS_CONNECTED : STATUS_DISCONNECTED);
                if (connectResponse == null) {
                    return;
                }
                handler.removeCallbacks(connectTimeout);
                if (connected) {
                    discoverTries = 0;
                    retryDiscover();
                } else {
                    closeGatt();
                    retryConnect();
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> {
                if (g != gatt || connectResponse == null) {
                    return;
                }
                handler.removeCallbacks(discoverTimeout);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    finishConnect(0, new BleGattProfile(g.getServices()));
                } else {
                    retryDiscover();
                }
            });
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            handler.post(() -> {
                BleMtuResponse response = mtuResponse;
                mtuResponse = null;
                if (response != null) {
                    response.onResponse(status == BluetoothGatt.GATT_SUCCESS ? 0 : -1, mtu);
                }
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue();
            handler.post(() -> {
                BleReadResponse response = readResponse;
                readResponse = null;
                if (response != null) {
                    response.onResponse(status == BluetoothGatt.GATT_SUCCESS ? 0 : -1, value);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            handler.post(() -> {
                BleWriteResponse response = writeResponse;
                writeResponse = null;
                if (response != null) {
                    response.onResponse(status == BluetoothGatt.GATT_SUCCESS ? 0 : -1);
                }
            });
        }
    }
}
