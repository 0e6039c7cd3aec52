package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * This class should only be referenced by generated code! This class aggregates information across
 * multiple compilations.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ActivityComponent",
    entryPoints = "com.ixdevex.icam.feat.device_manage.add.blue.BluetoothSanDeviceActivity_GeneratedInjector"
)
public class _com_ixdevex_icam_feat_device_manage_add_blue_BluetoothSanDeviceActivity_GeneratedInjector {
}
