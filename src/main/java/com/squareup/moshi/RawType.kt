/*
 * Resolves a reflective Type, for example List<Any>, to its erased Class via Types.getRawType.
 */
@file:JvmName("a0_2")

package com.squareup.moshi

import java.lang.reflect.Type

val Type.rawType: Class<*> get() = Types.getRawType(this)
