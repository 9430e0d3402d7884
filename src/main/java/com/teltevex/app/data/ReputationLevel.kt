package com.teltevex.app.data

import com.teltevex.app.R

data class ReputationLevel(val level: Int, val name: String, val pointMin: Int, val pointMax: Int, val ruleId: Int) {
    companion object {
        val LEVELS = arrayOf(
            ReputationLevel(0, "试用会员", 0, 30, R.string.level_rule1),
            ReputationLevel(1, "普通会员", 30, 50, R.string.level_rule2),
            ReputationLevel(2, "正式会员", 50, 1000, R.string.level_rule3),
            ReputationLevel(3, "白银会员", 1000, 2500, R.string.level_rule4),
            ReputationLevel(4, "白金会员", 2500, 5000, R.string.level_rule5),
            ReputationLevel(5, "皇冠会员", 5000, 10000, R.string.level_rule6),
            ReputationLevel(6, "超级VIP", 0, 99999, R.string.level_rule7)
        )

        /**
         * Returns the first level whose pointMax is above creditPoint, so bounds are exclusive: 29
         * gives level 0, 30 gives level 1, and a negative value gives level 0. Points never reach
         * the VIP entry (the VIP flag does): 10000 or more gives the crown level.
         */
        fun getLevel(creditPoint: Int): ReputationLevel {
            LEVELS.dropLast(1).forEach { level ->
                if (creditPoint < level.pointMax)
                    return level
            }
            return LEVELS[LEVELS.size - 2]
        }

        /**
         * The VIP entry must stay last in LEVELS for this to return it.
         */
        val vipLevel: ReputationLevel get() {
            return LEVELS.last()
        }
    }
}
