/*
 * Builds ViewModel factories and pairs each one with the repository it needs. Every provide method
 * builds a new factory on each call, and most also build a new repository with it, so two calls
 * never share one of those repository objects. The user path works differently: its repository
 * comes from getInstance calls backed by the Room database's user DAO, and it is the only path
 * that needs a Context. The check-in, daily task and post task factories take no repository at
 * all.
 */
package com.teltevex.app.utilities

import android.content.Context

import com.teltevex.app.room.AppDatabase
import com.teltevex.app.viewmodels.account.UserRepository
import com.teltevex.app.viewmodels.account.UserViewModelFactory
import com.teltevex.app.viewmodels.business.BusinessRepository
import com.teltevex.app.viewmodels.business.BusinessViewModelFactory
import com.teltevex.app.viewmodels.checkin.CheckInViewModelFactory
import com.teltevex.app.viewmodels.feedback.FeedbackRepository
import com.teltevex.app.viewmodels.feedback.FeedbackViewModelFactory
import com.teltevex.app.viewmodels.payment.PaymentRepository
import com.teltevex.app.viewmodels.payment.PaymentViewModelFactory
import com.teltevex.app.viewmodels.redpack.RedPackRepository
import com.teltevex.app.viewmodels.redpack.RedPackViewModelFactory
import com.teltevex.app.viewmodels.report.ReportRepository
import com.teltevex.app.viewmodels.report.ReportViewModelFactory
import com.teltevex.app.viewmodels.task.DailyTaskViewModelFactory
import com.teltevex.app.viewmodels.task.PostTaskViewModelFactory
import com.teltevex.app.viewmodels.task.RewardTaskViewModelFactory
import com.teltevex.app.viewmodels.task.TaskRepository
import com.teltevex.app.viewmodels.task.TaskViewModelFactory

/**
 * Static methods used to inject classes needed for various Activities and Fragments.
 */
object InjectorUtils {
    fun provideRedPackViewModelFactory(): RedPackViewModelFactory {
        val redPackRepository = RedPackRepository()
        return RedPackViewModelFactory(redPackRepository)
    }

    fun provideCheckInViewModelFactory(): CheckInViewModelFactory {
        return CheckInViewModelFactory()
    }

    fun provideDailyTaskViewModelFactory(): DailyTaskViewModelFactory {
        return DailyTaskViewModelFactory()
    }

    fun providePaymentViewModelFactory(): PaymentViewModelFactory {
        val paymentRepository = PaymentRepository()
        return PaymentViewModelFactory(paymentRepository)
    }

    fun provideFeedbackViewModelFactory(): FeedbackViewModelFactory {
        val feedbackRepository = FeedbackRepository()
        return FeedbackViewModelFactory(feedbackRepository)
    }

    fun provideReportViewModelFactory(): ReportViewModelFactory {
        val reportRepository = ReportRepository()
        return ReportViewModelFactory(reportRepository)
    }

    fun provideRewardTaskViewModelFactory(): RewardTaskViewModelFactory {
        // This repository is built separately from the one in provideTaskViewModelFactory, so the
        // reward task factory and the task factory each hold their own TaskRepository instance.
        val taskRepository = TaskRepository()
        return RewardTaskViewModelFactory(taskRepository)
    }

    /**
     * Provides the UserRepository
     */
    private fun getUserRepository(context: Context): UserRepository {
        // The application context is passed on rather than the caller's own, so the database
        // receives a context that is not tied to one Activity's or Fragment's lifetime.
        return UserRepository.getInstance(AppDatabase.getInstance(context.applicationContext).userDao())
    }

    /**
     * Any Context works here, such as an Activity, because only its application context reaches
     * the database.
     */
    fun provideUserViewModelFactory(context: Context): UserViewModelFactory {
        val repository = getUserRepository(context)
        return UserViewModelFactory(repository)
    }

    fun providePostTaskViewModelFactory(): PostTaskViewModelFactory {
        return PostTaskViewModelFactory()
    }

    fun provideTaskViewModelFactory(): TaskViewModelFactory {
        val taskRepository = TaskRepository()
        return TaskViewModelFactory(taskRepository)
    }

    fun provideBusinessViewModelFactory(): BusinessViewModelFactory {
        val businessRepository = BusinessRepository()
        return BusinessViewModelFactory(businessRepository)
    }
}
