@file:JvmName("DockerRepoTagsKt")

package com.intellij.docker.agent.impl

import com.intellij.docker.agent.DockerRepoTag
import java.util.Locale

/**
 * The same reference with each part changed to what the reference grammar allows: lower-case path components
 * made of `[a-z0-9]` joined by `.`, `_` or `-`, and a tag of at most 128 `[A-Za-z0-9_.-]` characters that starts with a word character.
 */
fun toValidDockerRepoTag(repoTag: DockerRepoTag): DockerRepoTag = repoTag.clone().apply {
  namespace = namespace?.let { toValidPathComponent(it) }?.ifEmpty { null }
  // A repository name left empty after cleaning falls back to `image`.
  setRepository(toValidPathComponent(simpleRepositoryName).ifEmpty { "image" })
  if (hasCustomTag()) setTag(toValidTag(tagNotNull))
}

/**
 * Example: `My__App/Web` becomes `my-app/web`; a component that trims to nothing is dropped with
 * its slash.
 */
private fun toValidPathComponent(value: String): String =
  value.split('/').joinToString("/") { part ->
    part.lowercase(Locale.ROOT)
      .replace(Regex("[^a-z0-9._-]+"), "-")
      .replace(Regex("[._-]{2,}"), "-")
      .trim('.', '_', '-')
  }.split('/').filter { it.isNotEmpty() }.joinToString("/")

private fun toValidTag(tag: String): String {
  val chars = tag.replace(Regex("[^A-Za-z0-9_.-]"), "_")
  // A tag starting with `.` or `-` gets a leading underscore, e.g. `-rc1` becomes `_-rc1`.
  val fixed = if (chars.firstOrNull()?.let { it.isLetterOrDigit() || it == '_' } == true) chars else "_$chars"
  return fixed.take(128)
}
