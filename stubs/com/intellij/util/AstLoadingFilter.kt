// Stand-in for the platform's guard against loading a file's syntax tree where stubs should do: trees load freely here.
package com.intellij.util

import com.intellij.psi.PsiFile

object AstLoadingFilter {
  @JvmStatic
  fun <E : Throwable> forceAllowTreeLoading(file: PsiFile, runnable: ThrowableRunnable<E>) {
    runnable.run()
  }
}
