package com.ixdevex.icam.core.common.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The providers are unscoped, but each returns the shared library dispatcher object, so every
 * injection gets the same instance. AppScopeModule requests these bindings through the same
 * qualifier, so the DispatchersName values used here and there must match.
 */
@Module
@InstallIn(SingletonComponent::class)
object DispatchersModule {
    /**
     *** So what is the Dispatchers.Default best used for:
     *    Parsing data in the background for example parsing of Json.
     *    In-Memory sorting and search of large lists.
     *    And just what is otherwise CPU-intensive.
     */
    @Dispatcher(disName = DispatchersName.Default)
    @Provides
    fun providesDefaultDispatcher(): CoroutineDispatcher = Dispatchers.Default

    /**
     *** So when should Dispatchers.IO be used?
     *    And the trick is to know what all is classified by it?
     *    Networking.
     *    Database work.
     *    Files.
     */
    @Dispatcher(disName = DispatchersName.IO)
    @Provides
    fun providesIODispatcher(): CoroutineDispatcher = Dispatchers.IO

    /**
     *** If you start a co-routine on this dispatcher it
     *    will run on the current thread until its first suspension point.
     *    It is possible that a co-routine changes threads inbetween if a suspension point.
     *    is a call to another coroutine running on a different thread.
     */
    @Dispatcher(disName = DispatchersName.Unconfined)
    @Provides
    fun providesUnconfinedDispatcher(): CoroutineDispatcher = Dispatchers.Unconfined
}
