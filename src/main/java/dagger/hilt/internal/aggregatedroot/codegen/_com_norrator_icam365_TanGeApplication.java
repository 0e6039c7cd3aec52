package dagger.hilt.internal.aggregatedroot.codegen;

import dagger.hilt.android.HiltAndroidApp;
import dagger.hilt.internal.aggregatedroot.AggregatedRoot;

/**
 * This class should only be referenced by generated code! This class aggregates information across
 * multiple compilations. The root it names is the application that BriroLinApplication_ComponentTreeDeps
 * builds its component for.
 */
@AggregatedRoot(
    root = "com.norrator.icam365.BriroLinApplication",
    rootPackage = "com.norrator.icam365",
    originatingRoot = "com.norrator.icam365.BriroLinApplication",
    originatingRootPackage = "com.norrator.icam365",
    rootAnnotation = HiltAndroidApp.class,
    rootSimpleNames = "BriroLinApplication",
    originatingRootSimpleNames = "BriroLinApplication"
)
public class _com_norrator_icam365_TanGeApplication {
}
