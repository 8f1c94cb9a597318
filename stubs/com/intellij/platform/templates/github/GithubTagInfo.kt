// Stand-in for the platform's GitHub tag of a project template: the tag's name and its source archive.
package com.intellij.platform.templates.github

class GithubTagInfo(val name: String, val zipballUrl: String) {
  override fun toString(): String = name
}
