// Stand-in for the platform's class-path elements of libraries and drivers: roots given as URLs.
package com.intellij.util.ui.classpath

interface SimpleClasspathElement {
  fun getClassesRootUrls(): List<String>
}

class SingleRootClasspathElement(private val url: String) : SimpleClasspathElement {
  override fun getClassesRootUrls(): List<String> = listOf(url)
}
