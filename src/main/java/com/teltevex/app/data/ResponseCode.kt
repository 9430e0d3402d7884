/*
 * Shared result codes for success, insufficient balance and wrong verification.
 */
package com.teltevex.app.data

const val CODE_OK = 0

const val CODE_BALANCE_NOT_ENOUGH = 210

const val CODE_ERROR_VERIFY_INCORRECT = 106
