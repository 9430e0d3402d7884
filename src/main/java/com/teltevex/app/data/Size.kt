/*
 * Holds a width and height, compared by value.
 */
package com.teltevex.app.data

data class Size(val width: Int, val height: Int)
