// Stand-in for the microservices plug-in's URL model: what a URL resolves to (its schemes, authorities, path and methods),
// and the authorities the frameworks' URL resolvers know.
package com.intellij.microservices.url

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import javax.swing.Icon

data class UrlQueryParameter(val name: String, val value: String?)

/** A URL an endpoint serves: its schemes (`http://`), authorities (`localhost:8080`), path (`/users/{id}`) and methods. */
interface UrlTargetInfo {
  val schemes: List<String>
  val authorities: List<Authority>
  val path: UrlPath
  val methods: Set<String>
  val icon: Icon
  val source: String get() = ""
  val queryParameters: Iterable<UrlQueryParameter> get() = emptyList()
  val isDeprecated: Boolean get() = false
  val documentationPsiElement: PsiElement? get() = resolveToPsiElement()

  fun resolveToPsiElement(): PsiElement?

  companion object {
    /** A target of exact authorities and the path of [path]'s text, resolving to no element. */
    operator fun invoke(schemes: List<String>, authorities: List<String>, path: String, methods: Set<String>): UrlTargetInfo {
      val exact = authorities.map { Authority.Exact(it) }
      val urlPath = UrlPath.fromExactString(path)
      return object : UrlTargetInfo {
        override val schemes: List<String> = schemes
        override val authorities: List<Authority> = exact
        override val path: UrlPath = urlPath
        override val methods: Set<String> = methods
        override val icon: Icon get() = javax.swing.ImageIcon()
        override fun resolveToPsiElement(): PsiElement? = null
      }
    }
  }
}

/** The authorities that the URL resolvers of the project's frameworks (com.intellij.microservices.urlResolverFactory) know. */
class UrlResolverManager private constructor(private val project: Project) {
  private val resolvers: List<UrlResolver>
    get() = ExtensionPointName<UrlResolverFactory>("com.intellij.microservices.urlResolverFactory").extensionList.mapNotNull { it.forProject(project) }

  fun getAuthorityHints(schema: String?): List<Authority.Exact> = resolvers.flatMap { it.getAuthorityHints(schema) }

  /** The targets that the resolvers find for [request]. */
  fun resolve(request: UrlResolveRequest): List<UrlTargetInfo> = resolvers.flatMap { it.resolve(request) }

  /** All the targets the resolvers know. */
  fun getVariants(): List<UrlTargetInfo> = resolvers.flatMap { it.getVariants() }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): UrlResolverManager = UrlResolverManager(project)
  }
}
