/*
 * Wraps the list of instruction steps; dataList is mutable and stays null until it is set.
 */
package com.teltevex.app.data

data class Instructions(
    var dataList: List<InstructionStep>? = null
)
