/*
 * Checks how the shared index infrastructure reacts to the version number it stores in
 * index_root_path/shared_indexes/version. A first initialization, and a repeated one with its own
 * version, both succeed. A stored value of another version makes it report that a rebuild is
 * required. It then deletes the sih.-prefixed index folders, leaves other files alone and stores
 * its own version again.
 */
package com.intellij.indexing.shared.platform.impl

import com.intellij.util.indexing.FileBasedIndexInfrastructureExtension.InitializationResult
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.DataInputStream
import java.io.DataOutputStream
import java.nio.file.Files
import java.nio.file.Path

class SharedIndexInfrastructureTest {
  @TempDir
  lateinit var temp: Path

  @AfterEach
  fun tearDown() {
    // Clears the property so that a later test in the same JVM does not point at this removed
    // folder.
    System.clearProperty("index_root_path")
  }

  @Test
  fun `a stored version of another infrastructure clears the shared state and asks for a rebuild`() {
    // Set before the infrastructure is created and initialized, so that its files land under temp.
    System.setProperty("index_root_path", temp.toString())
    val root = temp.resolve("shared_indexes")
    val versionFile = root.resolve("version")
    val infrastructure = SharedIndexInfrastructure()

    assertEquals(InitializationResult.SUCCESSFULLY, infrastructure.initialize(null))
    // The version file holds one big-endian int, the form DataInputStream reads.
    assertEquals(infrastructure.getVersion(), DataInputStream(Files.newInputStream(versionFile)).use { it.readInt() })
    assertEquals(InitializationResult.SUCCESSFULLY, infrastructure.initialize(null))

    // The next initialization finds 3 in place of the version it wrote.
    DataOutputStream(Files.newOutputStream(versionFile)).use { it.writeInt(3) }
    // One folder with the sih. prefix and one unrelated file show which entries a rebuild removes.
    Files.createDirectories(root.resolve("sih.Trigram.Index"))
    Files.writeString(root.resolve("keep.txt"), "other")
    assertEquals(InitializationResult.INDEX_REBUILD_REQUIRED, infrastructure.initialize(null))
    assertFalse(Files.exists(root.resolve("sih.Trigram.Index")))
    assertTrue(Files.exists(root.resolve("keep.txt")))
    assertEquals(infrastructure.getVersion(), DataInputStream(Files.newInputStream(versionFile)).use { it.readInt() })
  }
}
