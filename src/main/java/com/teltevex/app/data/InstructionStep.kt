/*
 * Holds one instruction step as a title, its content and a type string.
 */
package com.teltevex.app.data

data class InstructionStep(
    val title: String,
    val content: String,
    val type: String
)
