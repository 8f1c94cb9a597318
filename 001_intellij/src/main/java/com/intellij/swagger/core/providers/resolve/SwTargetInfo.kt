/*
 * Serves as the base for URL targets built from Swagger model elements. Subclasses supply the
 * parameters, and this class derives the display source, icon and query parameters from the
 * element and its enclosing model. Identity is the element's source PSI, so two targets for the
 * same PSI are equal regardless of their schemes, authorities or methods.
 */
package com.intellij.swagger.core.providers.resolve

import com.intellij.microservices.url.Authority
import com.intellij.microservices.url.UrlQueryParameter
import com.intellij.microservices.url.UrlTargetInfo
import com.intellij.swagger.core.SwaggerCoreIcons
import com.intellij.swagger.core.getEndpointLocation
import com.intellij.swagger.model.api.SwModelBase
import com.intellij.swagger.model.api.SwModelElement
import com.intellij.swagger.model.api.SwParameter
import com.intellij.swagger.core.traverser.SwTreeUtil
import javax.swing.Icon
import kotlin.sequences.Sequence

abstract class SwTargetInfo<Type : SwModelElement>(
  val modelElement: Type,
  override val schemes: List<String>,
  override val authorities: List<Authority>,
  override val methods: Set<String>,
  val isRemote: Boolean = false,
) : UrlTargetInfo {
  protected fun getModel(): SwModelBase? =
    SwTreeUtil.getParentOfType(modelElement.sourcePsi, SwModelBase::class.java, false)

  abstract fun getParameters(): Sequence<SwParameter>

  override val icon: Icon
    get() {
      return SwaggerCoreIcons.Endpoint
    }

  override val source: String
    get() = if (isRemote) {
      // Remote targets show an endpoint location built from the first authority, used only when it
      // is exact, plus the model's base paths; local ones show the model file's name, or an empty
      // string.
      getEndpointLocation((authorities.firstOrNull() as? Authority.Exact)?.text, getModel()?.basePaths ?: emptyList())
    }
    else {
      getModel()?.sourcePsi?.containingFile?.name ?: ""
    }

  override val queryParameters: Iterable<UrlQueryParameter>
    get() = getParameters().filter(SwParameter::isQueryParameter).map { UrlQueryParameter(it.name, null) }.asIterable()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SwTargetInfo<*>) return false
    return modelElement.sourcePsi == other.modelElement.sourcePsi
  }

  override fun hashCode(): Int {
    // Kept consistent with equals: a null source PSI hashes to 0, and two targets that both have a
    // null source PSI compare equal.
    return modelElement.sourcePsi?.hashCode() ?: 0
  }
}
