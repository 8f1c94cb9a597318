// Stand-in for the microservices plug-in's presentation of an HTTP endpoint: its path, methods and location.
package com.intellij.microservices.endpoints.presentation

import com.intellij.navigation.ItemPresentation
import javax.swing.Icon

class HttpMethodPresentation(val path: String, val httpMethods: List<String>, private val location: String?, private val icon: Icon?) :
  ItemPresentation {
  /** The methods before the path, as `GET POST /users/:id`. */
  override fun getPresentableText(): String = (httpMethods + path).joinToString(" ")

  override fun getLocationString(): String? = location

  override fun getIcon(unused: Boolean): Icon? = icon
}
