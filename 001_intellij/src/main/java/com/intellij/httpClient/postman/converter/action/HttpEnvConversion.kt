package com.intellij.httpClient.postman.converter.action

import com.fasterxml.jackson.databind.node.ObjectNode
import com.fasterxml.jackson.module.kotlin.readValue
import com.intellij.codeInsight.actions.ReformatCodeProcessor
import com.intellij.httpClient.http.request.environment.HttpRequestEnvironmentFileNames
import com.intellij.httpClient.postman.converter.HttpPostmanCollectionEnv
import com.intellij.httpClient.postman.converter.dto.postman.environment.PostmanEnvironment
import com.intellij.httpClient.postman.postmanMapper
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiManager

/** The public and private environment files of a folder, each null when absent. */
internal data class HttpEnvFiles(val public: VirtualFile?, val private: VirtualFile?)

/** The environment files' whole new contents (null: the file is not written) and the environment they now hold. */
internal data class HttpEnvConversionResult(val environmentName: String, val public: ObjectNode?, val private: ObjectNode?)

/** The environment files that sit beside the collection file. */
internal fun findHttpEnvFiles(collectionFile: VirtualFile): HttpEnvFiles {
  /**
   * A file with no parent gives an HttpEnvFiles with both files null.
   */
  val folder = collectionFile.parent
  return HttpEnvFiles(folder?.findChild(HttpRequestEnvironmentFileNames.PUBLIC_ENV_FILE_NAME), folder?.findChild(HttpRequestEnvironmentFileNames.PRIVATE_ENV_FILE_NAME))
}

internal val environmentConverter: PostmanEnvironmentConverter = PostmanEnvironmentConverter()

/**
 * Turns the collection's variables and an optional Postman environment into one HTTP Client environment: plain
 * values go to the public file, "secret" values to the private one. Environments already in the files are kept;
 * one of the same name is replaced.
 */
internal class PostmanEnvironmentConverter {
  fun convertEnvironment(project: Project, collectionEnv: HttpPostmanCollectionEnv?, postmanEnvFile: VirtualFile?,
                         envFiles: HttpEnvFiles): HttpEnvConversionResult? {
    // An unreadable environment file is logged and skipped, so the collection's variables are
    // still converted.
    val postmanEnv = postmanEnvFile?.let {
      try {
        postmanMapper.readValue<PostmanEnvironment>(it.contentsToByteArray())
      }
      catch (e: Exception) {
        LOG.warn("Cannot read the Postman environment ${it.path}", e)
        null
      }
    }
    // The Postman environment's name wins over the collection's. With neither name there is
    // nothing to convert.
    val name = postmanEnv?.name ?: collectionEnv?.name ?: return null
    // LinkedHashMap keeps the variables' order. Environment values are put afterwards, so they
    // override collection variables with the same key.
    val publicValues = LinkedHashMap(collectionEnv?.variables.orEmpty())
    val privateValues = LinkedHashMap<String, String>()
    // Disabled values are dropped. "secret" values go to the private file, and a missing value
    // becomes an empty string.
    for (value in postmanEnv?.values.orEmpty().filter { it.enabled }) {
      (if (value.type == "secret") privateValues else publicValues)[value.key] = value.value.orEmpty()
    }
    // Returning null here leaves both environment files untouched.
    if (publicValues.isEmpty() && privateValues.isEmpty()) return null
    return HttpEnvConversionResult(name, withEnvironment(envFiles.public, name, publicValues), withEnvironment(envFiles.private, name, privateValues))
  }

  private fun withEnvironment(file: VirtualFile?, name: String, values: Map<String, String>): ObjectNode? {
    // Null means this file is not written, for example when all values are secret and the public
    // file gets none.
    if (values.isEmpty()) return null
    val content = file?.let {
      try {
        // An empty file reads as a missing node and starts a fresh object. A root that is not an
        // object, or unparsable content, gives null, so the existing file is not overwritten.
        val tree = postmanMapper.readTree(it.contentsToByteArray())
        if (tree == null || tree.isMissingNode) postmanMapper.createObjectNode() else tree as? ObjectNode
      }
      catch (e: Exception) {
        LOG.warn("Cannot read the environment file ${it.path}", e)
        null
      } ?: return null
    } ?: postmanMapper.createObjectNode()
    // putObject replaces an existing environment of this name as a whole. Its old keys are not
    // merged in.
    val environment = content.putObject(name)
    values.forEach { (key, value) -> environment.put(key, value) }
    return content
  }

  companion object {
    private val LOG = Logger.getInstance(PostmanEnvironmentConverter::class.java)
  }
}

/** Writes the environment files the conversion changed into [folder] and reformats them; returns the files written. */
internal fun saveHttpEnvAndReformat(result: HttpEnvConversionResult, folder: VirtualFile, project: Project): HttpEnvFiles {
  fun save(fileName: String, content: ObjectNode?): VirtualFile? {
    content ?: return null
    // Changes the VFS, so callers must run this inside a write action.
    val file = folder.findOrCreateChildData(null, fileName)
    VfsUtil.saveText(file, postmanMapper.writerWithDefaultPrettyPrinter().writeValueAsString(content))
    ReformatCodeProcessor(project, PsiManager.getInstance(project).findFile(file), null, false).run()
    return file
  }
  return HttpEnvFiles(save(HttpRequestEnvironmentFileNames.PUBLIC_ENV_FILE_NAME, result.public), save(HttpRequestEnvironmentFileNames.PRIVATE_ENV_FILE_NAME, result.private))
}
