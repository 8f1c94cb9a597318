// Stand-in for the platform's shared pool of daemon threads.
package org.jetbrains.ide

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object PooledThreadExecutor : ExecutorService by Executors.newCachedThreadPool({ r -> Thread(r, "pooled").apply { isDaemon = true } })
