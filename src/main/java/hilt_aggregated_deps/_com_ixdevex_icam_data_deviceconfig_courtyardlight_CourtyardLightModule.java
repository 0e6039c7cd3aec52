package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * This class should only be referenced by generated code! This class aggregates information across
 * multiple compilations.
 */
@AggregatedDeps(
    components = "dagger.hilt.components.SingletonComponent",
    modules = "com.ixdevex.icam.data.deviceconfig.courtyardlight.CourtyardLightModule"
)
public class _com_ixdevex_icam_data_deviceconfig_courtyardlight_CourtyardLightModule {
}
