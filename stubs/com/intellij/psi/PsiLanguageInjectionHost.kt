// Stand-in for the platform's injection host: an element (such as a string literal) whose text another language may fill.
package com.intellij.psi

/**
 * Declares none of the platform's host methods, such as updateText.
 */
interface PsiLanguageInjectionHost : PsiElement
