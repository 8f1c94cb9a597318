package com.intellij.lang.typescript.tsc.gen

/** A built-in type with fresh and regular variants, such as `true` and `false`. */
interface FreshableIntrinsicType : FreshableType, IntrinsicType
