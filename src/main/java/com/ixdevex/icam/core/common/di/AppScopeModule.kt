/*
 * Provides one app-wide CoroutineScope per DispatchersName. Each scope combines a new
 * SupervisorJob with the dispatcher carrying the same name, so one failing child coroutine does
 * not cancel its siblings or the scope.
 */
package com.ixdevex.icam.core.common.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

@InstallIn(SingletonComponent::class)
@Module
object AppScopeModule {
    @AppScope(disName = DispatchersName.IO)
    @Provides
    @Singleton
    fun providesIOAppScope(
        @Dispatcher(disName = DispatchersName.IO) dispatcher: CoroutineDispatcher
    ): CoroutineScope = CoroutineScope(SupervisorJob() + dispatcher)

    /**
     * Built the same way over the Default dispatcher.
     */
    @AppScope(disName = DispatchersName.Default)
    @Provides
    @Singleton
    fun providesDefaultAppScope(
        @Dispatcher(disName = DispatchersName.Default) dispatcher: CoroutineDispatcher
    ): CoroutineScope = CoroutineScope(SupervisorJob() + dispatcher)

    /**
     * Built the same way over the Unconfined dispatcher.
     */
    @AppScope(disName = DispatchersName.Unconfined)
    @Provides
    @Singleton
    fun providesUnconfinedAppScope(
        @Dispatcher(disName = DispatchersName.Unconfined) dispatcher: CoroutineDispatcher
    ): CoroutineScope = CoroutineScope(SupervisorJob() + dispatcher)
}
