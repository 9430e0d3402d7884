/*
 * Pairs a numeric type id with a display label and supplies fixed option lists for the sort and
 * task-type filters. It also maps a sort id to a request parameter.
 */
package com.teltevex.app.model

data class FilterOptionData(val typeId: Int, val label: String) {

    companion object {

        const val SORT_NEW_POST = 0x222
        const val SORT_EARN_MORE = 0x333
        const val SORT_PASS_EASY = 0x444
        const val SORT_NORMAL = 0x555

        val SORT_DATA = arrayListOf(
            FilterOptionData(SORT_NORMAL, "综合排序"),
            FilterOptionData(SORT_EARN_MORE, "赚的多"),
        )
        /**
         * These ids come from TaskType, so typeId holds a sort constant or a task-type constant
         * depending on which list the entry sits in.
         */
        val TYPE_DATA = arrayListOf(
            FilterOptionData(TaskType.TYPE_DOWNLOAD, "下载"),
            FilterOptionData(TaskType.TYPE_REGISTER, "注册"),
            FilterOptionData(TaskType.TYPE_CARD_BINDING, "绑卡"),
            FilterOptionData(TaskType.TYPE_E_SHOP, "电商"),
            FilterOptionData(TaskType.TYPE_FOLLOW, "关注"),
            FilterOptionData(TaskType.TYPE_FORWARD, "转发"),
            FilterOptionData(TaskType.TYPE_VOTE, "投票"),
            FilterOptionData(TaskType.TYPE_COLLECTION, "收集"),
            FilterOptionData(TaskType.TYPE_GUARANTEE, "担保"),
            FilterOptionData(TaskType.TYPE_BROWSE, "浏览"),
            FilterOptionData(TaskType.TYPE_POST_CARD, "发卡"),
            FilterOptionData(TaskType.TYPE_OTHER, "其他")
        )

        /**
         * Only SORT_EARN_MORE maps to a parameter, "price". Every other id, including SORT_NORMAL,
         * returns null; for example, getSortParam(0x555) gives null.
         */
        fun getSortParam(sort: Int): String? {
            return when (sort) {
                SORT_EARN_MORE -> "price"
                else -> null
            }
        }
    }
}
