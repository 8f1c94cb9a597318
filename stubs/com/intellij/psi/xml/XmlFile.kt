// Stand-in for the platform's XML PSI: an XML file.
package com.intellij.psi.xml

import com.intellij.psi.PsiFile

interface XmlFile : PsiFile
