/*
 * Loads notifications from a preferences-backed repository and shows them on an attached view as
 * display items. attach stores the view and starts the first load, and onRefresh reloads. Each
 * load cancels the previous one and runs in a main-thread scope that onCleared cancels. The items
 * list is shared across loads and is cleared at the start of each.
 */
package com.server.auditor.ssh.client.navigation

import androidx.lifecycle.ViewModel
import com.server.auditor.ssh.client.app.AppServices
import java.text.DateFormat
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class NotificationsViewModel :
    ViewModel(),
    NotificationsContract {

    private val repository: NotificationRepository = PrefsNotificationRepository(AppServices.getInstance().getPreferences())
    private val items = mutableListOf<NotificationItem>()
    private val scopeJob = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Main + scopeJob)

    private var view: NotificationsContract.NotificationsView? = null
    private var job: Job? = null

    override fun onCleared() {
        scopeJob.cancel()
        super.onCleared()
    }

    override fun onItemsChanged(items: MutableList<NotificationItem>) {
    }

    override fun onRefresh() {
        refreshItems()
    }

    override fun attach(view: NotificationsContract.NotificationsView) {
        this.view = view
        view.initViews()
        refreshItems()
    }

    private fun refreshItems() {
        // Cancelling the running load first stops an older collector from appending to the shared
        // items list alongside the new one.
        job?.cancel()
        job = scope.launch {
            view!!.showRefreshing()
            // The full loading indicator appears only when nothing has been loaded yet, and a
            // refresh over existing items shows just the refresh spinner.
            if (items.isEmpty()) {
                view!!.hideEmptyState()
                view!!.showLoading()
            }
            items.clear()
            repository.getNotifications()
                .collect { list ->
                    val mapped = list.map {
                        // timestamp is in seconds
                        val date =
                            DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date(it.getTimestamp() * 1000))
                        // Date takes milliseconds, so a timestamp of 86400 becomes 86400000 and is
                        // formatted in the locale's medium date style.
                        NotificationItem(
                            it.getId(),
                            it.getTitle(),
                            it.getMessage(),
                            date,
                            it.getAction(),
                            DEFAULT_VIEW_TYPE
                        )
                    }
                    // Each emitted list is appended, so a flow that emits more than once builds up
                    // items within one load.
                    items.addAll(mapped)
                    delay(3000)
                    view!!.hideRefreshing()
                    view!!.hideLoading()
                    if (items.isEmpty()) view!!.showEmptyState() else view!!.hideEmptyState()
                    view!!.showNotifications(items)
                }
        }
    }

    companion object {
        private const val DEFAULT_VIEW_TYPE = 2
    }
}
