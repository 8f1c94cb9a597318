/*
 * Feeds small YAML and JSON files to the lexer-based recognizer and to the reference indexer. The
 * recognizer is expected to read only top-level markers with a known version. The indexer is
 * expected to key external references by target file name.
 */
package com.intellij.swagger.core.index

import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.swagger.core.SwSpecificationType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class SwLexerBasedSpecificationRecognitionTest {
  @TempDir
  lateinit var dir: Path

  /**
   * Creates the parent directories, writes the text, and returns the file as the local file system
   * sees it.
   */
  private fun file(name: String, text: String): VirtualFile {
    val path = dir.resolve(name)
    Files.createDirectories(path.parent)
    Files.writeString(path, text)
    return LocalFileSystem.getInstance().findFileByNioFile(path)!!
  }

  @Test
  fun `specification versions are read from the top-level marker of YAML and JSON files`() {
    // A comment and an openapi key nested under info come first. The quoted top-level 'openapi'
    // with 3.1.0 is the one that decides the type.
    val yaml = file("petstore.yaml", """
      # a comment
      info:
        openapi: 2.0
        title: Pets
      'openapi': "3.1.0"
      paths: {}
    """.trimIndent())
    assertEquals(SwSpecificationType.OPENAPI_3_1, recognizeSpecificationTypeWithLexer(yaml))
    assertEquals(SwSpecificationType.OPENAPI_3, recognizeSpecificationTypeWithLexer(file("api.yml", "openapi: 3.0.3\n")))
    assertEquals(SwSpecificationType.SWAGGER_2,
                 recognizeSpecificationTypeWithLexer(file("api.json", """{"info": {"swagger": "1.0"}, /* c */ "swagger" : "2.0"}""")))
    // An unquoted key and a single-quoted value still match.
    assertEquals(SwSpecificationType.ASYNCAPI_2_6, recognizeSpecificationTypeWithLexer(file("events.json", "{asyncapi: '2.6.0'}")))
  }

  @Test
  fun `files without a known marker and version, or of other types, are unknown`() {
    // swagger nested under info is not top-level.
    assertEquals(SwSpecificationType.UNKNOWN, recognizeSpecificationTypeWithLexer(file("a.yaml", "info:\n  swagger: 2.0\n")))
    // openapi 4.0 is not a known version.
    assertEquals(SwSpecificationType.UNKNOWN, recognizeSpecificationTypeWithLexer(file("b.yaml", "openapi: 4.0\n")))
    // The marker holds an object instead of a version string.
    assertEquals(SwSpecificationType.UNKNOWN, recognizeSpecificationTypeWithLexer(file("c.json", """{"openapi": {"version": "3.0"}}""")))
    // A .txt file gives UNKNOWN even though its text has a valid marker.
    assertEquals(SwSpecificationType.UNKNOWN, recognizeSpecificationTypeWithLexer(file("d.txt", "openapi: 3.0.0\n")))
  }

  @Test
  fun `references to other files are indexed by file name, local ones and URLs are not`() {
    // Four references: a relative file with a fragment, a local fragment, an absolute URL, and a
    // relative file with no fragment.
    val spec = file("api.yaml", """
      openapi: 3.0.0
      paths:
        /pets:
          get:
            responses:
              '200':
                ${'$'}ref: 'responses/pets.yaml#/Ok'
              '404': { ${'$'}ref: '#/components/responses/NotFound' }
              default:
                ${'$'}ref: "https://example.com/errors.yaml"
      components:
        schemas:
          Pet:
            ${'$'}ref: ../models/pets.yaml
    """.trimIndent())
    // A minimal FileContent that exposes the file and its bytes, which is all this indexer call
    // receives.
    val content = object : com.intellij.util.indexing.FileContent {
      override val file = spec
      override val content = spec.contentsToByteArray()
    }
    val references = SwReferenceIndexer().map(content)
    // Both external targets are named pets.yaml, so they share one key. The local and URL
    // references add no key.
    assertEquals(setOf("pets.yaml"), references.keys)
    // referencesEntireFile is true only for the reference without a # fragment, and the entries
    // keep their source order.
    assertEquals(listOf("responses/pets.yaml" to false, "../models/pets.yaml" to true),
                 references.getValue("pets.yaml").map { it.targetFileRelativePath to it.referencesEntireFile })
  }
}
