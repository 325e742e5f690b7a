/*
 * Adapts a request converter and a response converter to ActivityResultContract. The caller's
 * launcher calls createIntent to open targetPathClass with the input. The launched activity reads
 * that input with getParams from its own intent and returns a value through setResult. parseResult
 * then decodes it for the caller. Both sides must use the same contract so the extras match.
 */
package com.meltenex.basemodule.resultcontract

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

open class SetAndGetValueResultContract<Req, Res>(
    private val req: Request<Req>,
    private val res: Response<Res>,
    private val targetPathClass: Class<*>
) : ActivityResultContract<Req?, Res?>() {

    interface Request<T> {
        fun createIntent(intent: Intent, value: T?)
        fun getParams(activity: Activity): T?

        companion object {
            // Writes the input into the launch intent and reads it back from the started
            // activity's intent.
            fun <T> from(create: GetSetFromIntent<T>): Request<T> {
                return object : Request<T> {
                    override fun createIntent(intent: Intent, value: T?) {
                        create.set(value, intent)
                    }

                    override fun getParams(activity: Activity): T? {
                        return create.get(activity.intent)
                    }
                }
            }
        }
    }

    interface Response<T> {
        fun parseResult(resultCode: Int, intent: Intent?): T?
        fun setResult(activity: Activity, value: T?)

        companion object {
            fun <T> from(create: GetSetFromIntent<T>): Response<T> {
                return object : Response<T> {
                    /**
                     * The result code is ignored, so a cancelled launch with a null intent still
                     * yields get(null), for example false for Boolean.
                     */
                    override fun parseResult(resultCode: Int, intent: Intent?): T? {
                        return create.get(intent)
                    }

                    override fun setResult(activity: Activity, value: T?) {
                        val intent = Intent()
                        create.set(value, intent)
                        // Always reports RESULT_OK.
                        activity.setResult(Activity.RESULT_OK, intent)
                    }
                }
            }
        }
    }

    override fun createIntent(context: Context, input: Req?): Intent {
        // Builds an explicit intent to the resolved class.
        val intent = Intent(context, targetPathClass)
        req.createIntent(intent, input)
        return intent
    }

    fun getParams(activity: Activity): Req? {
        return req.getParams(activity)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Res? {
        return res.parseResult(resultCode, intent)
    }

    fun setResult(activity: Activity, value: Res) {
        return res.setResult(activity, value)
    }

}
