/*
 * Writes two OpenAPI JSON specifications into the project, pairs them as original and modified,
 * and checks how UrlsDiffFunction sorts their paths into added, removed and modified.
 */
package com.intellij.swagger.core.diff.model

import com.intellij.idea.PluginRegistry
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiManager
import com.intellij.swagger.core.model.specification.SwSpecificationFile
import com.intellij.swagger.core.traverser.SwTreeUtil
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class UrlsDiffFunctionTest {
  @TempDir
  lateinit var dir: Path

  @Test
  fun `the diff of two specifications' paths gives the added, removed and changed paths`() {
    val project = PluginRegistry.projectManager.open(dir)
    // Writes the JSON, resolves its PSI file and climbs to the specification model. The non-null
    // assertions fail the test if any lookup finds nothing.
    fun model(name: String, paths: String): SwSpecificationFile {
      val path = dir.resolve(name)
      Files.writeString(path, """{"openapi": "3.1.0", "paths": {$paths}}""")
      val file = PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByNioFile(path)!!)!!
      return SwTreeUtil.getParentOfType(file, SwSpecificationFile::class.java, true)!!
    }
    val original = model("v1.json", """"/pets": {"get": {}}, "/pets/{id}": {"get": {}}, "/stores": {"get": {}}""")
    // Against v1, /orders is new, /stores is gone, /pets gains a post operation, and /pets/{id} is
    // unchanged.
    val modified = model("v2.json", """"/orders": {"get": {}}, "/pets": {"get": {}, "post": {}}, "/pets/{id}": {"get": {}}""")

    val diff = UrlsDiffFunction(SwModifiedSpecification(original, modified)).invoke()

    assertEquals(listOf("/orders"), diff.added.map { it.urlString })
    assertEquals(listOf("/stores"), diff.removed.map { it.urlString })
    // Each modified entry pairs the before and after path. /pets/{id} has the same operations in
    // both files and does not appear.
    assertEquals(listOf("/pets" to "/pets"), diff.modified.map { (before, after) -> before.urlString to after.urlString })
  }
}
