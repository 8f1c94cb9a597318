// Stand-in for the platform's Stack: a list used as a stack.
package com.intellij.util.containers

class Stack<T> : ArrayList<T> {
  constructor() : super()
  constructor(vararg items: T) : super(items.asList())

  fun push(item: T) { add(item) }
}
