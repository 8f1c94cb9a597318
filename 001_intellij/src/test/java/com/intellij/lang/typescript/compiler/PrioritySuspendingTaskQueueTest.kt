/*
 * Checks the service's request queue by holding its first request on a gate. While that request
 * waits, two equal requests and one urgent request queue up. Each Request adds its args to
 * executed before it answers, so the list records which requests really ran and in what order.
 */
package com.intellij.lang.typescript.compiler

import com.google.gson.JsonObject
import com.intellij.idea.PluginRegistry
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import java.nio.file.Path
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** The TypeScript service's request queue: one request at a time, by priority, equal waiting requests answered once. */
class PrioritySuspendingTaskQueueTest {
  @TempDir
  lateinit var dir: Path

  private val executed = mutableListOf<String>()
  /**
   * The first request waits on this until the test completes it, which keeps the queue busy.
   */
  private val gate = CompletableDeferred<Unit>()

  private inner class Request(args: String, project: Project, context: CoroutineContext) : TypeScriptServiceRequest<String>(args, project, context) {
    override suspend fun doExecute(): JsonObject {
      executed += args
      if (args == "first") gate.await()
      return JsonObject().apply { addProperty("for", args) }
    }
  }

  @Test
  fun `requests run by priority, duplicates share one execution, results are cached`() = runBlocking {
    val project = PluginRegistry.projectManager.open(dir)
    val queue = PrioritySuspendingTaskQueue<TypeScriptServiceRequest<String>, JsonObject>(this)
    val results = mutableMapOf<String, JsonObject?>()
    // UNDISPATCHED runs each coroutine at once up to its first suspension, so the requests reach
    // the queue in the order they are submitted.
    fun submit(key: String, args: String, context: CoroutineContext = EmptyCoroutineContext) =
      launch(start = CoroutineStart.UNDISPATCHED) { results[key] = queue.request(Request(args, project, context)) }

    submit("first", "first")
    // Waits until first is executing, so the later requests queue behind it instead of running.
    while (executed.isEmpty()) yield()
    submit("a1", "a")
    submit("a2", "a")
    // With priority -1, b runs before a even though a was queued earlier.
    submit("urgent", "b", TaskPriorityCoroutineContextElement(-1))
    gate.complete(Unit)
    while (results.size < 4) yield()

    assertEquals(listOf("first", "b", "a"), executed)
    // The two equal requests ran once and both got the same JsonObject instance.
    assertSame(results["a1"], results["a2"])
    // A later equal request is answered from the cache: it gets the same object, and executed
    // gains no entry.
    assertSame(results["a1"], queue.request(Request("a", project, EmptyCoroutineContext)))
    assertEquals(listOf("first", "b", "a"), executed)
  }
}
