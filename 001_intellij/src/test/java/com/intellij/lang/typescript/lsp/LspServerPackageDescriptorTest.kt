/*
 * Reads serverPackage from a descriptor whose defaultVersion can change. The value 4.3.4 parses
 * and yields that package, the same object on the second read. After defaultVersion becomes
 * "latest", which does not parse, the constructor's 4.3.3 is used.
 */
package com.intellij.lang.typescript.lsp

import com.intellij.lang.javascript.library.typings.TypeScriptPackageName
import com.intellij.util.text.SemVer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test

/** A language server package is downloaded at the descriptor's version, or at its fallback when that is no version. */
class LspServerPackageDescriptorTest {
  private class Descriptor : LspServerPackageDescriptor("typescript-language-server", "4.3.3", "/lib/cli.mjs") {
    /**
     * A var, so that the test can replace it after the first read.
     */
    override var defaultVersion: String = "4.3.4"
  }

  @Test
  fun `the server package follows the default version, falling back when it does not parse`() {
    val descriptor = Descriptor()
    val current = descriptor.serverPackage
    assertEquals(TypeScriptPackageName("typescript-language-server", SemVer.parseFromText("4.3.4"), true), current)
    // A second read with an unchanged defaultVersion returns the identical object.
    assertSame(current, descriptor.serverPackage)

    descriptor.defaultVersion = "latest"
    // The new value is picked up on the next read.
    assertEquals(SemVer.parseFromText("4.3.3"), descriptor.serverPackage.version)
  }
}
