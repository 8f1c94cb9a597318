package com.intellij.docker
