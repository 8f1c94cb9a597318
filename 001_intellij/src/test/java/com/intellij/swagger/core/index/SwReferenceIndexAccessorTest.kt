/*
 * Creates two pets.yaml files in different folders and two specifications that refer to them, then
 * asks which files reference models/pets.yaml.
 */
package com.intellij.swagger.core.index

import com.intellij.idea.PluginRegistry
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiManager
import com.intellij.psi.search.GlobalSearchScope
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class SwReferenceIndexAccessorTest {
  @TempDir
  lateinit var dir: Path

  @Test
  fun `references to a file are found in the files that point at it by their relative path`() {
    val project = PluginRegistry.projectManager.open(dir)
    val pets = Files.createDirectories(dir.resolve("models")).resolve("pets.yaml")
    Files.writeString(pets, "Pet:\n  type: object\n")
    // A file with the same name in another folder. api.yaml refers to it as well, so the result
    // shows that matching goes by relative path, not by name alone.
    Files.writeString(Files.createDirectories(dir.resolve("other")).resolve("pets.yaml"), "Pet: {}\n")
    val api = "openapi: 3.0.0\ncomponents:\n  schemas:\n    Pet:\n      \$ref: 'models/pets.yaml#/Pet'\n    Other:\n      \$ref: other/pets.yaml\n"
    Files.writeString(dir.resolve("api.yaml"), api)
    // a reference in a flow mapping, through "./"
    Files.writeString(dir.resolve("flow.yaml"), "openapi: 3.0.0\ncomponents:\n  schemas:\n    Pet: {\$ref: \"./models/pets.yaml#/Pet\", x: 1}\n")

    val target = PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByNioFile(pets)!!)!!
    // Sorted by source file name so that the order is fixed.
    val references = findReferencesToCurrentFile(target, GlobalSearchScope.projectScope(project)).sortedBy { it.sourcePsiFile.name }.toList()

    // The reference to other/pets.yaml does not count, and flow.yaml matches despite its ./
    // prefix.
    assertEquals(listOf("api.yaml", "flow.yaml"), references.map { it.sourcePsiFile.name })
    // The offset is the opening quote of the reference value in api.yaml.
    assertEquals(api.indexOf("'models"), references.first().referenceData.offset)
  }
}
