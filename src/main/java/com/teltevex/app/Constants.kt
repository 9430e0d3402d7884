/*
 * Declares the database name as a public top-level constant for the app.
 */
package com.teltevex.app

const val DATABASE_NAME:String = "ggbang_db"
