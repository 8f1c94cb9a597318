// Stand-in for the Java plug-in's PSI of classes and methods (no Java parser is here): the members that bean
// properties are read from.
package com.intellij.psi

interface PsiType {
}

interface PsiParameter : PsiElement {
  val type: PsiType
}

interface PsiParameterList : PsiElement {
  val parameters: Array<PsiParameter>
}

interface PsiModifierListOwner : PsiElement {
  fun hasModifierProperty(name: String): Boolean
}

interface PsiMethod : PsiModifierListOwner {
  fun getName(): String
  val returnType: PsiType?
  val parameterList: PsiParameterList
  fun isDeprecated(): Boolean
}

interface PsiClass : PsiModifierListOwner {
  val methods: Array<PsiMethod>
  val superClass: PsiClass?
}

object PsiModifier {
  const val STATIC: String = "static"
}
