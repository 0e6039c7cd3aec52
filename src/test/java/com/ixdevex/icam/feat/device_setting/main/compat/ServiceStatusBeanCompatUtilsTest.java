/*
 * Checks ServiceStatusBeanCompatUtils.resolveServiceType on DeviceItems that carry only a device
 * type, pairing device kinds with service strings and expecting a ServiceType or null.
 */
package com.ixdevex.icam.feat.device_setting.main.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tg.data.bean.DeviceItem;

import org.junit.Test;

/** Which menu entry a device's service gets: the rules the settings screen lists services by. */
public class ServiceStatusBeanCompatUtilsTest {

    private static ServiceType resolve(String deviceType, String serviceType) {
        DeviceItem device = new DeviceItem();
        device.device_type = deviceType;
        // INSTANCE is the Kotlin object's singleton; the device's other fields stay at their
        // defaults.
        return ServiceStatusBeanCompatUtils.INSTANCE.resolveServiceType(device, serviceType);
    }

    @Test
    public void doorbellStorageAndBirdFeederAiAreVip() {
        // These pairs give VIP, while the same services on a plain wifi camera give CLOUD and AI
        // below.
        assertEquals(ServiceType.VIP, resolve("wifi_doorbell", "CLOUD_SERVICE_STORAGE"));
        assertEquals(ServiceType.VIP, resolve("wifi_birdfeeder", "CLOUD_SERVICE_AI"));
    }

    @Test
    public void deviceKindDecidesTheService() {
        assertEquals(ServiceType.LEARN, resolve("lamp", "CLOUD_SERVICE_AI"));
        assertEquals(ServiceType.CAR, resolve("car", "CLOUD_SERVICE_CAR"));
        assertEquals(ServiceType.UNLIMITED_VIEWING, resolve("4g", "CLOUD_SERVICE_SIM"));
        assertEquals(ServiceType.CLOUD, resolve("wifi", "CLOUD_SERVICE_STORAGE"));
        assertEquals(ServiceType.AI, resolve("wifi", "CLOUD_SERVICE_AI"));
    }

    @Test
    public void unknownServiceHasNoEntry() {
        // A SIM service on a wifi device and a null service both resolve to null rather than to an
        // entry.
        assertNull(resolve("wifi", "CLOUD_SERVICE_SIM"));
        assertNull(resolve("wifi", null));
    }
}
