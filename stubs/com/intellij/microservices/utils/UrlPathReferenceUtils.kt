// Stand-in for the microservices plug-in's URL reference utilities: the URL path reference an element's text ends with.
package com.intellij.microservices.utils

import com.intellij.microservices.url.references.UrlPathReference
import com.intellij.psi.PsiElement

/** The last URL path reference of [element] (the one of its path's last segment); null when it has none. */
fun getLastUrlPathReference(element: PsiElement): UrlPathReference? = element.references.filterIsInstance<UrlPathReference>().lastOrNull()
