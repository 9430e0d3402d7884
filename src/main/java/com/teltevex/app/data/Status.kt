/*
 * Names three states: in progress, succeeded or failed.
 */
package com.teltevex.app.data

enum class Status {
    RUNNING,
    SUCCESS,
    FAILED
}
