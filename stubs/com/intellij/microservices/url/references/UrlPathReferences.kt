// Stand-in for the microservices plug-in's URL path reference helpers.
package com.intellij.microservices.url.references

import com.intellij.microservices.url.UrlPath

/** The path without its first segment when that is empty (the one before a leading slash). */
fun UrlPath.chopLeadingEmptyBlock(): UrlPath =
  if (segments.firstOrNull() == UrlPath.PathSegment.Exact("")) UrlPath(segments.drop(1)) else this
