/*
 * Supplies a fixed list of help-center entries, each pairing a numeric id with string resource ids
 * for its title and content.
 */
package com.teltevex.app.data

import com.teltevex.app.R

/**
 * 帮助中心数据源
 */
data class Help(
    val id: Int,
    val titleId: Int,
    val contentId: Int
) {
    /**
     * DATA sits in the companion object, so one array is built once and shared by every caller
     * through Help.DATA.
     */
    companion object {
        /**
         * There are ten entries with ids 1 to 10 in order, so an id equals its index plus one; for
         * example, DATA[0].id is 1.
         */
        val DATA = arrayOf(
            Help(
                1,
                R.string.help_title_1,
                R.string.help_content_1
            ),
            Help(
                2,
                R.string.help_title_2,
                R.string.help_content_2
            ),
            Help(
                3,
                R.string.help_title_3,
                R.string.help_content_3
            ),
            Help(
                4,
                R.string.help_title_4,
                R.string.help_content_4
            ),
            Help(
                5,
                R.string.help_title_5,
                R.string.help_content_5
            ),
            Help(
                6,
                R.string.help_title_6,
                R.string.help_content_6
            ),
            Help(
                7,
                R.string.help_title_7,
                R.string.help_content_7
            ),
            Help(
                8,
                R.string.help_title_8,
                R.string.help_content_8
            ),
            Help(
                9,
                R.string.help_title_9,
                R.string.help_content_9
            ),
            Help(10, R.string.help_title_10, R.string.help_content_10)
        )
    }
}
