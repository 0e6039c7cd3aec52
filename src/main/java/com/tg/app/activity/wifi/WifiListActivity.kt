/*
 * Scans for nearby Wi-Fi networks, lists them in a RecyclerView and connects to the one the user
 * taps. onCreate registers a scan-results receiver and starts scanning once location permission is
 * granted. Each broadcast refreshes the list and schedules another scan 3 seconds later, so
 * scanning repeats until onDestroy removes the pending runnable. A tap goes one of three ways: a
 * saved network is re-enabled, a secured one asks for a password, and an open one connects at
 * once. On Android Q and later a connection goes through a NetworkRequest with a
 * WifiNetworkSpecifier; older versions add a WifiConfiguration.
 */
package com.tg.app.activity.wifi

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.ScanResult
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.BaseActivity
import com.brirolin.base.toolkit.StatusBarUtil
import com.tg.app.R

class WifiListActivity : BaseActivity() {
    private lateinit var wifiManager: WifiManager
    private lateinit var recyclerView: RecyclerView
    private var connectedSsid: String? = null
    /**
     * Holds the single outstanding Q+ network request. connectToWifi replaces it and onDestroy
     * releases it.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    private lateinit var adapter: WifiListAdapter
    private var scanResults: MutableList<ScanResult> = mutableListOf()

    /**
     * Refreshed on every list update; connectToWifi compares a tapped SSID against it to skip a
     * network that is already connected.
     */
    private var currentSsid: String? = null  // 当前连接热点

    @Suppress("DEPRECATION")
    private fun getCurrentSsid(): String? {
        val info = wifiManager.connectionInfo
        return info?.ssid?.let {
            if (it.startsWith("\"") && it.endsWith("\"")) {
                it.substring(1, it.length - 1)
            } else it
        }
    }

    @Suppress("DEPRECATION")
    private fun getCurrentBssid(): String? {
        return wifiManager.connectionInfo?.bssid
    }

    /**
     * Set only when a Q+ request succeeds. On Q+ it takes priority over the reported BSSID when
     * choosing which row to pin first.
     */
    private var preferredBssid: String? = null
    private val toolbar: View by lazy { findViewById<View>(R.id.toolbar) }
    private val progressBar: View by lazy { findViewById<View>(R.id.toolbarProgressBar) }
    private val loadingLayout: View by lazy { findViewById<View>(R.id.loadingLayout) }

    /**
     * Kept as one instance so onDestroy can cancel the pending rescan with removeCallbacks.
     */
    private val rescanRunnable = Runnable { startScan() }

    /**
     * A false EXTRA_RESULTS_UPDATED means the scan did not produce new results, so the list is
     * left unchanged. A rescan is queued in both cases, which keeps the 3-second loop going.
     */
    private val scanReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val hasUpdate = intent?.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false) ?: false
            progressBar.visibility = View.GONE
            if (hasUpdate) {
                updateWifiList()
            } else {
                Toast.makeText(this@WifiListActivity, "WiFi扫描失败", Toast.LENGTH_SHORT).show()
            }
            recyclerView.postDelayed(rescanRunnable, 3000L)
        }
    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity is started. Only fine location decides whether scanning proceeds.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        if (permissions[android.Manifest.permission.ACCESS_FINE_LOCATION] == true) {
            startScan()
        } else {
            Toast.makeText(this, "需要定位权限以扫描WiFi", Toast.LENGTH_SHORT).show()
        }
    }

    private fun updateWifiList() {
        currentSsid = getCurrentSsid()
        val currentBssid = getCurrentBssid()
        // Networks with an empty SSID are dropped, so hidden networks never appear.
        val filtered = wifiManager.scanResults.filter { !it.SSID.isNullOrEmpty() }

        val preferred: String? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            preferredBssid ?: currentBssid
        } else {
            currentBssid
        }

        // The preferred BSSID sorts first, then stronger signal; a level of -40 comes before -70.
        // If preferred is null, no row's BSSID equals it and the order is by signal only.
        val sorted = filtered.sortedWith(
            compareByDescending<ScanResult> { it.BSSID == preferred }
                .thenByDescending { it.level }
        )

        // The list is cleared and refilled in place because the adapter was constructed with this
        // same list object.
        scanResults.clear()
        scanResults.addAll(sorted)
        adapter.updateData(scanResults, preferred)

        // With no results, the loading layout stays visible in place of an empty list.
        if (scanResults.isEmpty()) {
            loadingLayout.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        } else {
            loadingLayout.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window feature must be requested before content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wifi_list)
        window
        hideActionBar()

        // 设置沉浸式状态栏
        StatusBarUtil.setStatusBarTransparent(this)

        // 为 Toolbar 设置状态栏高度的上边距
        val statusBarHeight =
            resources.getDimension(com.appbase.custom.R.dimen.status_bar_height).toInt()
        // The platform's status_bar_height is preferred; the app's own dimension is used only when
        // the platform resource id is not found.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        val result = if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            statusBarHeight
        }
        toolbar.visibility = View.VISIBLE
        (toolbar.layoutParams as ViewGroup.MarginLayoutParams).apply {
            topMargin = result
        }.also {
            toolbar.layoutParams = it
        }

        setClickBack(null)
        // The application context is used for the system service so the manager holds no reference
        // to this activity.
        wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        recyclerView = findViewById(R.id.recyclerView)
        // The adapter starts with an empty preferred value; updateWifiList supplies the real one.
        // The capability check is a substring test, so strings such as WPA2 also count as secured.
        adapter = WifiListAdapter(scanResults, "", object : WifiListAdapter.OnWifiClickListener {
            @Suppress("DEPRECATION")
            override fun onWifiClick(scanResult: ScanResult) {
                // 优先检查是否为已保存的网络
                val savedNetworkId = findConfiguredNetworkId(scanResult.SSID)

                if (savedNetworkId != null) {
                    // 已保存的网络，直接连接
                    connectToSavedNetwork(savedNetworkId)
                } else {
                    // 没有保存，检查是否需要密码
                    if (scanResult.capabilities.contains("WEP") || scanResult.capabilities.contains("WPA")) {
                        // 显示密码输入框
                        showPasswordDialog(scanResult)
                    } else {
                        // 开放网络，直接连接
                        connectToWifi(scanResult, null)
                    }
                }
            }
        })
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        // 注册扫描结果广播接收器
        registerReceiver(
            scanReceiver, IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        )

        checkPermissionAndScan()
        progressBar.visibility = View.GONE
        // The loading layout shows until the first scan broadcast fills the list.
        loadingLayout.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(scanReceiver)
        // Cancelling the pending rescan ends the scan loop. The active network request is dropped
        // and the process is unbound from any network it was bound to.
        recyclerView.removeCallbacks(rescanRunnable)
        networkCallback?.let {
            val api = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            api.unregisterNetworkCallback(it)
            api.bindProcessToNetwork(null)
        }
        networkCallback = null
    }

    @Suppress("DEPRECATION")
    private fun connectToWifi(scanResult: ScanResult, password: String?) {
        // 实现连接WiFi的逻辑
        val ssid = scanResult.SSID
        // The comparison uses the SSID captured at the last list update, so a connection made
        // since then is not seen.
        if (ssid == currentSsid) {
            Toast.makeText(this, "已连接该WiFi", Toast.LENGTH_SHORT).show()
            return
        }

        // On Q+ the system shows its own confirmation dialog. The resulting network serves only
        // this app, which is why onAvailable binds the process to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val builder = WifiNetworkSpecifier.Builder().setSsid(scanResult.SSID)
            val secure = scanResult.capabilities.contains("WEP") || scanResult.capabilities.contains("WPA")
            if (secure) {
                // An empty password is rejected before a request is built.
                if (password.isNullOrEmpty()) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show()
                    return
                }
                builder.setWpa2Passphrase(password)
            }
            val request = NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .setNetworkSpecifier(builder.build())
                .build()
            val api = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val callback = object: ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    // Binding makes this process's traffic go over the requested network instead
                    // of the default one.
                    api.bindProcessToNetwork(network)
                    preferredBssid = scanResult.BSSID  // set preferred on success
                    connectedSsid = scanResult.SSID
                    // Network callbacks do not run on the main thread, so UI work is posted with
                    // runOnUiThread.
                    runOnUiThread {
                        Toast.makeText(this@WifiListActivity, "已连接（需系统确认）", Toast.LENGTH_SHORT).show()
                        updateWifiList()
                    }
                }

                override fun onUnavailable() {
                    super.onUnavailable()
                    runOnUiThread {
                        Toast.makeText(this@WifiListActivity, "连接失败", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            // Any earlier request is unregistered first, so at most one request is outstanding at
            // a time.
            networkCallback?.let { api.unregisterNetworkCallback(it) }
            networkCallback = callback
            api.requestNetwork(request, callback)
            Toast.makeText(this, "请在系统弹窗中确认连接", Toast.LENGTH_SHORT).show()
        } else {
            val config = WifiConfiguration().apply {
                SSID = "\"${scanResult.SSID}\""
                if (scanResult.capabilities.contains("WEP")) {
                    // A WEP key of exactly 10, 26 or 58 hex digits is stored raw as a hex key;
                    // anything else is quoted and treated as ASCII text.
                    wepKeys[0] = if (password != null && password.matches(Regex("[0-9A-Fa-f]{10}|[0-9A-Fa-f]{26}|[0-9A-Fa-f]{58}"))) password else "\"$password\""
                    wepTxKeyIndex = 0
                    allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                    allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40)
                } else if (scanResult.capabilities.contains("WPA")) {
                    // A WPA pre-shared key must be given in quotes when it is a passphrase.
                    preSharedKey = "\"$password\""
                } else {
                    allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                }
            }
            // addNetwork returns -1 on failure. On success, enableNetwork with true disables other
            // networks so the device reconnects to this one.
            val networkId = wifiManager.addNetwork(config)
            if (networkId != -1) {
                wifiManager.disconnect()
                wifiManager.enableNetwork(networkId, true)
                wifiManager.reconnect()
                Toast.makeText(this, "正在连接...", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, "连接失败", Toast.LENGTH_SHORT).show()
            }
        }
    }

    @Suppress("DEPRECATION")
    private fun findConfiguredNetworkId(ssid: String): Int? {
        val configured = wifiManager.configuredNetworks ?: return null
        // All quotes are removed from the saved SSID before the comparison, and the first match
        // wins when names repeat.
        return configured.find { it.SSID?.replace("\"", "") == ssid }?.networkId
    }

    private fun showPasswordDialog(scanResult: ScanResult) {
        val passwordInput = EditText(this)
        passwordInput.inputType =
            android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD

        AlertDialog.Builder(this)
            .setTitle("请输入WiFi密码")
            .setView(passwordInput)
            .setPositiveButton("连接") { _, _ ->
                val password = passwordInput.text.toString()
                // Empty input is caught here before connectToWifi is called.
                if (password.isNotEmpty()) {
                    connectToWifi(scanResult, password)
                } else {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show()
                }
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun checkPermissionAndScan() {
        when {
            // When permission is missing, scanning waits for the launcher callback.
            ContextCompat.checkSelfPermission(
                this, android.Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED -> {
                startScan()
            }

            else -> {
                permissionLauncher.launch(
                    arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION)
                )
            }
        }
    }

    @Suppress("DEPRECATION")
    fun startScan() {
        // Scanning is attempted right after the enable request, without waiting for Wi-Fi to turn
        // on.
        if (!wifiManager.isWifiEnabled) {
            Toast.makeText(this, "WiFi未开启，正在尝试开启...", Toast.LENGTH_SHORT).show()
            wifiManager.isWifiEnabled = true
        }
        // The toolbar progress bar stays visible until the receiver hides it when results arrive.
        progressBar.visibility = View.VISIBLE
        wifiManager.startScan()
    }

    override fun initView() {
    }

    private fun connectToSavedNetwork(networkId: Int) {
        // Disconnecting first, then enabling with true, makes the device drop its current network
        // and reconnect to the saved one.
        wifiManager.disconnect()
        @Suppress("DEPRECATION")
        wifiManager.enableNetwork(networkId, true)
        @Suppress("DEPRECATION")
        wifiManager.reconnect()
        Toast.makeText(this, "正在连接已保存WiFi...", Toast.LENGTH_SHORT).show()
    }
}
