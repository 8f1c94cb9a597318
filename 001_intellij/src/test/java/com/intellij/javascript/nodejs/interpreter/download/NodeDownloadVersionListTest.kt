/*
 * Checks the parsing of the Node.js release list by calling the private top-level function
 * parseLines through reflection and comparing a four-column projection of its result. The cases
 * cover header-driven columns, newest-first order, skipped bad lines, a reordered header and input
 * with no header.
 */
package com.intellij.javascript.nodejs.interpreter.download

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/**
 * The Node.js release list as downloadAndParse reads it from index.tab, fed to the file's own parse entry
 * (the download itself goes through the platform's downloader, and no test calls the internet).
 */
class NodeDownloadVersionListTest {
  private fun parse(text: String): NodeDownloadVersionList {
    // Top-level functions of NodeDownloadVersionList.kt compile into the class
    // NodeDownloadVersionListKt. The method is private, so it is opened with isAccessible.
    val parseLines = Class.forName("com.intellij.javascript.nodejs.interpreter.download.NodeDownloadVersionListKt")
      .getDeclaredMethod("parseLines", Sequence::class.java).apply { isAccessible = true }
    // The receiver is null because the function compiles to a static method.
    return parseLines.invoke(null, text.lineSequence()) as NodeDownloadVersionList
  }

  /**
   * Each release becomes its raw version without the v, date, npm version and lts name.
   */
  private fun NodeDownloadVersionList.rows() = sortedVersions.map { listOf(it.version.rawVersion, it.releaseDate, it.npm, it.lts) }

  @Test
  fun `the header fixes the columns, versions come newest first, bad lines are skipped`() {
    val list = parse("""
      version	date	files	npm	v8	uv	zlib	openssl	modules	lts	security
      v20.11.0	2024-01-09	linux-x64,win-x64-zip	10.2.4	11.3.244.8	1.46.0	1.3.0.1-motley	3.0.12+quic	115	Iron	false
      v22.1.0	2024-05-02	linux-x64	10.7.0	12.4.254.14	1.48.0	1.3.0.1-motley	3.0.13+quic	127	-	false
      vNext	2024-05-03	linux-x64	10.7.0	12.4.254.14	1.48.0	1.3.0.1-motley	3.0.13+quic	127	-	false
      v21.7.3	2024-04-10
    """.trimIndent())
    // vNext is not a version and v21.7.3 lacks columns, so both are dropped. The lts value "-"
    // becomes null.
    assertEquals(listOf(listOf("22.1.0", "2024-05-02", "10.7.0", null), listOf("20.11.0", "2024-01-09", "10.2.4", "Iron")), list.rows())
  }

  @Test
  fun `a header in another order is followed, and without one the index_tab positions are used`() {
    assertEquals(listOf(listOf("18.19.0", "2023-11-29", "10.2.3", "Hydrogen")),
                 parse("lts\tnpm\tdate\tversion\nHydrogen\t10.2.3\t2023-11-29\tv18.19.0").rows())
    assertEquals(listOf(listOf("18.19.0", "2023-11-29", "10.2.3", "Hydrogen")),
                 parse("v18.19.0\t2023-11-29\tlinux-x64\t10.2.3\t10.2\t1.44\t1.2\t3.0\t108\tHydrogen\tfalse").rows())
  }
}
