/*
 * Sends the user to Google Play to review the running app, in one of three ways. The first uses
 * the in-app review API: the review request runs asynchronously, and its completion listener
 * passes the task to handleReviewRequest, which launches the review dialog and attaches listeners
 * that only log. The second opens the web listing with all reviews shown. The third targets the
 * Play Store app with a market URI and falls back to the web listing if no activity can handle it.
 */
package com.brirolin.module.login.google

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast
import com.google.android.gms.auth.UserRecoverableAuthException
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

/**
 * 跳转Google Play 应用评论
 */
class MarketHelper {
    companion object {
        @JvmStatic
        fun openGooglePlayCommentBySdk(context: Context) {
            // Only creating the manager and starting the request run inside this try; the
            // completion listener runs after this method returns, so exceptions thrown there are
            // not caught here.
            try {
                val manager: ReviewManager = ReviewManagerFactory.create(context)
                val request = manager.requestReviewFlow()
                request.addOnCompleteListener { task ->
                    handleReviewRequest(manager, context, task)
                }
            } catch (e: Exception) {
                // GooglePlayServicesNotAvailableException shows a short toast and
                // UserRecoverableAuthException starts its recovery intent; any other exception is
                // dropped with no log.
                when (e) {
                    is GooglePlayServicesNotAvailableException -> {
                        Toast.makeText(
                            context,
                            "GooglePlayServicesNotAvailable please check",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    else -> {
                        if (e is UserRecoverableAuthException) {
                            val intent: Intent = e.intent
                            context.startActivity(intent)
                        }
                    }
                }
            }
        }

        @JvmStatic
        fun openGooglePlayCommentPage(context: Context) {
            val pkgName = context.packageName
            val googlePlayIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName + "&showAllReviews=true")
            )
            // This call has no catch, so an ActivityNotFoundException reaches the caller.
            context.startActivity(googlePlayIntent)
        }

        @JvmStatic
        fun openGooglePlayReview(context: Context) {
            val pkgName = context.packageName
            val uri = Uri.parse("market://details?id=$pkgName")
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)
            try {
                // Pinning the intent to the Play Store package makes startActivity throw
                // ActivityNotFoundException when that app is absent, which triggers the web
                // fallback below.
                goToMarket.setPackage("com.android.vending")
                context.startActivity(goToMarket)
            } catch (e: ActivityNotFoundException) {
                val webUri = Uri.parse("https://play.google.com/store/apps/details?id=$pkgName")
                val goToWebMarket = Intent(
                    Intent.ACTION_VIEW,
                    webUri
                )
                // The fallback is not guarded, so a second ActivityNotFoundException propagates to
                // the caller.
                context.startActivity(goToWebMarket)
            }
        }

        private fun onReviewCanceled() {
            Log.e("ReviewAPI", "启动应用内评价弹窗取消 ")
        }

        private fun onReviewSuccess(v: Void?) {
            Log.e("ReviewAPI", "启动应用内评价弹窗成功 ")
        }

        private fun onReviewFailure(e: Exception) {
            Log.e("ReviewAPI", "启动应用内评价弹窗失败 $e")
        }

        /**
         * Runs once the review request completes. A successful request yields a ReviewInfo that
         * starts the review flow; a failed one is only logged.
         */
        private fun handleReviewRequest(
            manager: ReviewManager,
            context: Context,
            task: Task<*>
        ) {
            if (task.isSuccessful) {
                // The cast is needed because the task arrives as Task<*>.
                val reviewInfo: ReviewInfo = task.result as ReviewInfo
                Log.e("ReviewAPI", "Launch success: $reviewInfo")
                val flow: Task<Void> =
                    manager.launchReviewFlow(context as Activity, reviewInfo)
                flow.addOnFailureListener { e -> run { onReviewFailure(e) } }
                flow.addOnSuccessListener { v -> onReviewSuccess(v) }
                flow.addOnCanceledListener { onReviewCanceled() }
            } else if (task.exception is ApiException) {
                Log.e("ReviewAPI", "Error: " + task.exception)
            } else {
                Log.e("ReviewAPI", "Error: " + task.exception)
            }
        }
    }
}
