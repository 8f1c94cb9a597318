package com.intellij.cwm.plugin.toolbar

import com.intellij.ide.BrowserUtil

// Each char is XOR-ed with the seed and a key that repeats over the key table.
private fun decode(encoded: String, seed: Int, keys: IntArray): String {
  val chars = encoded.toCharArray()
  for (i in chars.indices) {
    chars[i] = (chars[i].code xor (seed xor keys[i % keys.size])).toChar()
  }
  return String(chars).intern()
}

private object OpenUrlAction : () -> Unit {
  private val url: String = decode("", 121, intArrayOf(4, 48, 20, 117, 94, 121, 115))

  override fun invoke() {
    BrowserUtil.browse(url)
  }
}
