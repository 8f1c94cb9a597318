package com.intellij.lang.typescript.tsc.gen

/**
 * A property name of a TypeScript compiler object (a type, a symbol, a node...) as the service sends it; each kind
 * of object has an enum of them.
 */
interface TscObjectProperty
