// Stand-in for the platform's NullableFunction: a one-argument function whose result may be null.
package com.intellij.util

fun interface NullableFunction<Param, Result> : Function<Param, Result>
