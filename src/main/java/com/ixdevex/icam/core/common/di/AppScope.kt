/*
 * Qualifier that selects an app-wide CoroutineScope by dispatcher name, kept at runtime.
 */
package com.ixdevex.icam.core.common.di

import javax.inject.Qualifier

@Retention(AnnotationRetention.RUNTIME)
@Qualifier
annotation class AppScope(val disName: DispatchersName)
