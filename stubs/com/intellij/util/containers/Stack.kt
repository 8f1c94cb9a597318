// Stand-in for the platform's Stack: a list used as a stack.
package com.intellij.util.containers

class Stack<T> : ArrayList<T>() {
  /**
   * Only push is added here, while the platform's Stack also has pop and peek.
   */
  fun push(item: T) { add(item) }
}
