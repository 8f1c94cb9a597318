package com.intellij.lang.typescript.tsc.gen

/** A type that stands for other types until it is instantiated: type parameters, indexed access, index types... */
interface InstantiableType : Type
