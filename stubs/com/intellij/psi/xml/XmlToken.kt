// Stand-in for the platform's XML PSI: a token of XML text.
package com.intellij.psi.xml

import com.intellij.psi.PsiElement

interface XmlToken : PsiElement
