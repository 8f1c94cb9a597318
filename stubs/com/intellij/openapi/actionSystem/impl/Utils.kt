// Stand-in for the platform's action utilities: a computation of an action's, run while its progress icon shows.
package com.intellij.openapi.actionSystem.impl

import com.intellij.openapi.actionSystem.DataContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

object Utils {
  @JvmStatic
  fun <T> computeWithProgressIcon(dataContext: DataContext, place: String, task: suspend CoroutineScope.() -> T): T = runBlocking { task() }
}
