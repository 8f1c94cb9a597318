/*
 * Implements a Reader that is fed line by line: appendLine queues each message with a trailing
 * newline, and read copies text from the head message starting at firstMessageOffset. Once the
 * head message is used up, read removes it. The queue is bounded. Reads return 0 instead of
 * waiting when nothing is queued, and every read after close returns -1.
 */
package com.intellij.ml.inline.completion.impl.diagnostic

import com.intellij.openapi.diagnostic.Logger
import java.io.Reader
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.min

internal class LineAppendableReader : Reader() {

  // When the queue is full, the oldest message is dropped even if it was not consumed yet
  private val messages = ConcurrentLinkedQueue<String>()
  private var isClosed = AtomicBoolean(false)
  private var firstMessageOffset = 0

  fun appendLine(message: String) {
    if (isClosed.get()) return
    // At 1000 queued messages the oldest is evicted; the offset is reset because it pointed into
    // the evicted message.
    if (messages.size >= QUEUE_LIMIT) {
      LOG.warn("Console messages queue exceeded its limit.")
      messages.poll()
      firstMessageOffset = 0
    }
    messages.add("$message\n")
  }

  override fun read(cbuf: CharArray, off: Int, len: Int): Int {
    while (true) {
      if (isClosed.get()) {
        return -1
      }
      if (len == 0) {
        return 0
      }
      val message = messages.peek() ?: return 0
      // Copies at most the unread rest of the head message; e.g. head "ab\n" with offset 1 and len
      // 10 gives toRead 2.
      val toRead = min(len, message.length - firstMessageOffset)
      if (toRead > 0) {
        val read: String = message.substring(firstMessageOffset, firstMessageOffset + toRead)
        val cs = read.toCharArray()
        cs.copyInto(cbuf, off)
        firstMessageOffset += toRead
        return toRead
      }
      // A fully read head is removed and the loop retries with the next message.
      messages.poll()
      firstMessageOffset = 0
    }
  }

  override fun ready(): Boolean {
    // Ready when a second message is queued or the head message still has unread characters.
    return messages.size > 1 || (messages.firstOrNull()?.length ?: 0) > firstMessageOffset
  }

  override fun close() {
    isClosed.set(true)
    messages.clear()
  }

  companion object {
    private const val QUEUE_LIMIT = 1000
    private val LOG = Logger.getInstance(this::class.java)
  }
}
