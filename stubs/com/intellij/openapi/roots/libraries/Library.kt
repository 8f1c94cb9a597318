// Stand-in for the platform's library: a name with its jar or folder roots, as a module holds it.
package com.intellij.openapi.roots.libraries

data class Library(val name: String, val roots: List<String>)
