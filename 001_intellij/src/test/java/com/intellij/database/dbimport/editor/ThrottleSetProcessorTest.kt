/*
 * Feeds a ThrottleSet with a pack size of two to a processor whose pass signals its start and then
 * waits on a gate, so the elements added while the pass waits join that same pass. Adding "b"
 * twice shows that each element is taken once. The test then checks join both when the set is idle
 * and when an element is left over.
 */
package com.intellij.database.dbimport.editor

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** The import editor's throttled updates: what is added while a pass waits goes into that pass, each element once. */
class ThrottleSetProcessorTest {
  @Test
  fun `updates are processed in passes of packs`() = runBlocking {
    withTimeout(10_000) {
      val set = ThrottleSet<String>(packSize = 2)
      val passes = ArrayList<List<List<String>>>()
      val started = CompletableDeferred<Unit>()
      val gate = CompletableDeferred<Unit>()
      // Each pass signals its start, waits for the gate, and then receives the packs pending at
      // that moment from fetchData.
      val processor = ThrottleSetProcessor(set) {
        started.complete(Unit)
        gate.await()
        fetchData { packs -> passes.add(packs.toList()) }
      }
      val loop = launch { processor.startProcessing() }
      set.add("a")
      started.await()
      // The duplicate "b" appears once, so the five adds give four elements in two packs of two.
      listOf("b", "c", "b", "d").forEach(set::add)
      gate.complete(Unit)
      while (passes.isEmpty()) yield()
      assertEquals(listOf(listOf(listOf("a", "b"), listOf("c", "d"))), passes)

      assertTrue(processor.join(), "nothing left and no pass running")
      set.add("e")
      assertFalse(processor.join(), "join runs a pass itself when something is left")
      // The pass run by join holds only "e", in one pack, and the processing loop has not added a
      // third pass by this point.
      assertEquals(listOf(listOf("e")), passes.last())
      assertEquals(2, passes.size)
      // The processing loop runs until it is cancelled.
      loop.cancel()
    }
  }
}
