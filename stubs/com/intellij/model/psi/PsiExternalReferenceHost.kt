// Stand-in for the platform's marker of elements whose references other plug-ins provide.
package com.intellij.model.psi

import com.intellij.psi.PsiElement

interface PsiExternalReferenceHost : PsiElement
