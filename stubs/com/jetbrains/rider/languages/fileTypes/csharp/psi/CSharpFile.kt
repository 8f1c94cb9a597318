// Stand-in for the Rider plug-in's C# file PSI: its using list.
package com.jetbrains.rider.languages.fileTypes.csharp.psi

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

interface CSharpFile : PsiFile {
  val usingList: CSharpUsingList?
}

interface CSharpUsingList : PsiElement {
  val usingAndAliasDirectives: List<PsiElement>
}
