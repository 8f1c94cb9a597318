// Stand-in for the platform's rd coroutine helpers: coroutines of a lifetime or a scope on background or UI threads.
package com.intellij.openapi.rd.util

import com.intellij.openapi.application.EDT
import com.intellij.openapi.project.Project
import com.jetbrains.rd.platform.util.projectLifetime
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.ISource
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * RdCoroutineHost.init only sets a flag; the launchers below start coroutines on
 * Dispatchers.Default or EDT, in the given scope or the lifetime's scope.
 */
object RdCoroutineHost {
  @Volatile var initialized: Boolean = false
    private set

  fun init() { initialized = true }
}

val Project.lifetime: Lifetime get() = projectLifetime(this)

fun CoroutineScope.launchChildBackground(action: suspend CoroutineScope.() -> Unit): Job = launch(Dispatchers.Default, block = action)

fun CoroutineScope.launchChildOnUi(action: suspend CoroutineScope.() -> Unit): Job = launch(Dispatchers.EDT, block = action)

fun Lifetime.launchNonUrgentBackground(action: suspend CoroutineScope.() -> Unit): Job = coroutineScope.launch(Dispatchers.Default, block = action)

fun <T> ISource<T>.adviseSuspend(lifetime: Lifetime, dispatcher: CoroutineDispatcher, handler: suspend (T) -> Unit) =
  advise(lifetime) { value -> lifetime.coroutineScope.launch(dispatcher) { handler(value) } }
