// Stand-in for the platform's XML PSI: an element of an XML file (no XML parser is here).
package com.intellij.psi.xml

import com.intellij.psi.PsiElement

interface XmlElement : PsiElement
