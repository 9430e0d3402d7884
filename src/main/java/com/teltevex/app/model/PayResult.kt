package com.teltevex.app.model

/**
 * The result map PayTask.payV2 returns; resultStatus "9000" means the payment went through.
 */
class PayResult(result: Map<String, String>?) {

    val resultStatus: String? = result?.get("resultStatus")

    val result: String? = result?.get("result")

    val memo: String? = result?.get("memo")

    override fun toString(): String {
        return "resultStatus={$resultStatus};memo={$memo};result={$result}"
    }
}
