/*
 * Defines the numeric task-type ids, a base price and quota for each type, a fixed list of types
 * offered as filters, and a lookup from id to display label. All lookups are companion functions
 * keyed by the Int id, not by TaskType instances. A TaskType object only pairs an id with a label
 * and a resource id.
 */
package com.teltevex.app.model

class TaskType(val typeId: Int, val label: String, val resId: Int) {

    companion object {

        const val TYPE_DOWNLOAD = 0// 下载
        const val TYPE_REGISTER = 1// 注册
        const val TYPE_CARD_BINDING = 2// 绑卡
        const val TYPE_E_SHOP = 3//电商
        const val TYPE_FOLLOW = 4// 关注
        const val TYPE_FORWARD = 5// 转发
        const val TYPE_VOTE = 6//投票
        const val TYPE_COLLECTION = 7// 收集
        const val TYPE_GUARANTEE = 8// 担保
        const val TYPE_OTHER = 9// 其他
        const val TYPE_BROWSE = 10//浏览
        const val TYPE_FORWARD_FRIENDS = 11// 转发朋友圈
        const val TYPE_POST_CARD = 12// 发卡
        const val TYPE_COMPLEX = 100// 高价悬赏
        const val TYPE_SIMPLE = 101// 简单悬赏
        const val TYPE_OTHERS = 102

        /**
         * The type is ignored: every id, known or not, gets a quota of 10.
         */
        fun getTaskBasicQuota(type: Int): Int {
            return 10
        }

        /**
         * Ids not listed fall to 0.2; for example TYPE_FOLLOW (4) gives 0.2f and TYPE_POST_CARD
         * (12) gives 2.0f.
         */
        fun getTaskBasicPrice(type: Int): Float {
            return when (type) {
                TYPE_DOWNLOAD -> 1.0f
                TYPE_REGISTER, TYPE_E_SHOP -> 0.5f
                TYPE_CARD_BINDING, TYPE_GUARANTEE, TYPE_POST_CARD -> 2.0f
                else -> 0.2f
            }
        }

        /**
         * Leaves out TYPE_FORWARD_FRIENDS, TYPE_COMPLEX, TYPE_SIMPLE and TYPE_OTHERS, so those ids
         * have no filter entry. Every entry uses the two-argument constructor, so its resId is -1.
         */
        val FILTER_DATA = arrayOf(
            TaskType(TYPE_DOWNLOAD, "下载"),
            TaskType(TYPE_REGISTER, "注册"),
            TaskType(TYPE_CARD_BINDING, "绑卡"),
            TaskType(TYPE_E_SHOP, "电商"),
            TaskType(TYPE_FOLLOW, "关注"),
            TaskType(TYPE_FORWARD, "转发"),
            TaskType(TYPE_VOTE, "投票"),
            TaskType(TYPE_COLLECTION, "收集"),
            TaskType(TYPE_GUARANTEE, "担保"),
            TaskType(TYPE_BROWSE, "浏览"),
            TaskType(TYPE_POST_CARD, "发卡"),
            TaskType(TYPE_OTHER, "其他")
        )

        /**
         * Covers more ids than FILTER_DATA, and its label for TYPE_COLLECTION differs from the
         * filter label. TYPE_OTHERS (102) and any unknown id get the same label as TYPE_OTHER.
         */
        fun getLabel(type: Int) = when (type) {
            TYPE_DOWNLOAD -> "下载"
            TYPE_REGISTER -> "注册"
            TYPE_CARD_BINDING -> "绑卡"
            TYPE_E_SHOP -> "电商"
            TYPE_FOLLOW -> "关注"
            TYPE_FORWARD_FRIENDS -> "转发朋友圈"
            TYPE_FORWARD -> "转发"
            TYPE_VOTE -> "投票"
            TYPE_COLLECTION -> "收集信息"
            TYPE_GUARANTEE -> "担保"
            TYPE_OTHER -> "其他"
            TYPE_BROWSE -> "浏览"
            TYPE_POST_CARD -> "发卡"
            TYPE_COMPLEX -> "高价悬赏"
            TYPE_SIMPLE -> "简单悬赏"
            else -> "其他"
        };
    }

    /**
     * Uses -1 as the resId when the caller gives no resource.
     */
    constructor(typeId: Int, label: String) : this(typeId, label, -1)
}
