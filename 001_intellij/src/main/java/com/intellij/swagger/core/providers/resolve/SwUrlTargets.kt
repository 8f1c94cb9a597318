package com.intellij.swagger.core.providers.resolve

import com.intellij.microservices.url.Authority
import com.intellij.swagger.core.traverser.SwTreeUtil
import com.intellij.swagger.model.api.SwModelBase
import com.intellij.swagger.model.api.SwUrl

/**
 * The target of a specification's path: the path under the specification's first base path, served over its
 * schemes (as `https://`) at its authorities. A path outside any specification has none.
 */
fun getOrComputeUrlOrEndpointTargets(url: SwUrl, isRemote: Boolean = false): List<SwUrlTargetInfo> {
  val model = SwTreeUtil.getParentOfType(url.sourcePsi, SwModelBase::class.java, false) ?: return emptyList()
  val schemes = model.schemes.mapNotNull { it.schemaValue.value }.map { "$it://" }
  // An authority with no value becomes an empty exact authority.
  val authorities = model.authorities.map { Authority.Exact(it.authorityValue.value.orEmpty()) }
  // Trailing slashes are trimmed, so base `/v1/` and path `/pets` give `/v1/pets`, and a base of
  // `/` adds nothing.
  val basePath = model.basePaths.firstOrNull()?.urlString.orEmpty().trimEnd('/')
  return listOf(SwUrlTargetInfo(url, SwUrlPathSpecification.parsePath(basePath + url.urlString).urlPath, schemes, authorities))
}
