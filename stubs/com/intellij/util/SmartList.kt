// Stand-in for the platform's SmartList (a list that is small while it holds few elements): a plain list here.
package com.intellij.util

class SmartList<E>() : ArrayList<E>() {
  constructor(element: E) : this() {
    add(element)
  }
}
