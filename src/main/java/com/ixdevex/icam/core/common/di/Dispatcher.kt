/*
 * Qualifier that selects which CoroutineDispatcher to inject by DispatchersName, kept at runtime.
 */
package com.ixdevex.icam.core.common.di

import javax.inject.Qualifier

@Retention(AnnotationRetention.RUNTIME)
@Qualifier
annotation class Dispatcher(val disName: DispatchersName)
