// Stand-in for the platform's progress indicator base that can follow another.
package com.intellij.openapi.progress.util

import com.intellij.openapi.progress.ProgressIndicatorBase

open class AbstractProgressIndicatorExBase : ProgressIndicatorBase()
