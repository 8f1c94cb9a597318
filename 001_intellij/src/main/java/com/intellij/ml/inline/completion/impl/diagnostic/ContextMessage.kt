/*
 * Session payload holding a prefix, a suffix and a file path, plus nested items, each with its own
 * file path, type and content.
 */
package com.intellij.ml.inline.completion.impl.diagnostic

data class ContextMessage(val prefix: String, val suffix: String, val filepath: String, val items: List<Item>)
  : SessionMessagePayload() {
  data class Item(val filepath: String, val type: String, val content: String)
}
