package com.ixdevex.icam.feat.device_setting.main.compat

import com.tg.data.bean.DeviceItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** Which menu entry a device's service gets: the rules the settings screen lists services by. */
class ServiceStatusBeanCompatUtilsTest {

    private fun device(type: String) = DeviceItem().apply { device_type = type }

    @Test
    fun doorbellStorageAndBirdFeederAiAreVip() {
        assertEquals(ServiceType.VIP, ServiceStatusBeanCompatUtils.resolveServiceType(device("wifi_doorbell"), "CLOUD_SERVICE_STORAGE"))
        assertEquals(ServiceType.VIP, ServiceStatusBeanCompatUtils.resolveServiceType(device("wifi_birdfeeder"), "CLOUD_SERVICE_AI"))
    }

    @Test
    fun deviceKindDecidesTheService() {
        assertEquals(ServiceType.LEARN, ServiceStatusBeanCompatUtils.resolveServiceType(device("lamp"), "CLOUD_SERVICE_AI"))
        assertEquals(ServiceType.CAR, ServiceStatusBeanCompatUtils.resolveServiceType(device("car"), "CLOUD_SERVICE_CAR"))
        assertEquals(ServiceType.UNLIMITED_VIEWING, ServiceStatusBeanCompatUtils.resolveServiceType(device("4g"), "CLOUD_SERVICE_SIM"))
        assertEquals(ServiceType.CLOUD, ServiceStatusBeanCompatUtils.resolveServiceType(device("wifi"), "CLOUD_SERVICE_STORAGE"))
        assertEquals(ServiceType.AI, ServiceStatusBeanCompatUtils.resolveServiceType(device("wifi"), "CLOUD_SERVICE_AI"))
    }

    @Test
    fun unknownServiceHasNoEntry() {
        assertNull(ServiceStatusBeanCompatUtils.resolveServiceType(device("wifi"), "CLOUD_SERVICE_SIM"))
        assertNull(ServiceStatusBeanCompatUtils.resolveServiceType(device("wifi"), null))
    }
}
