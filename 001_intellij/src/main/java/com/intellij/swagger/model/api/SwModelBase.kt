package com.intellij.swagger.model.api

import com.intellij.openapi.project.Project

/**
 * The root of one specification's model: its paths, the base paths they are served under, schemes and authorities.
 */
interface SwModelBase : SwMetaHolder {
  /**
   * Paths and base paths share SwUrl, so SwTreeUtil finds both by their source element.
   */
  val urls: List<SwUrl>

  val basePaths: List<SwUrl>

  val schemes: List<SwScheme>

  val authorities: List<SwAuthority>

  /** Whether the specification is served from elsewhere rather than being a file of the project. */
  val isRemote: Boolean get() = false

  /** The model as the project sees it now; a file's model is that file's. */
  fun substitute(project: Project): SwModelBase = this
}
