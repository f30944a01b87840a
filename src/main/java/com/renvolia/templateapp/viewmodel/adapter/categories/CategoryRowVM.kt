/*
 * A row view model for one topic. setTopic fills name, and a click reaches the attached listener
 * only when both a topic and a listener are present. CategoryRowBinding shows name and forwards
 * row taps to onClick.
 */
package com.renvolia.templateapp.viewmodel.adapter.categories

import androidx.lifecycle.MutableLiveData
import mvvm.BaseViewModel
import notifications.Notifications.NotificationTopic

/**
 * One notification topic row: its name, and a click that reports the topic.
 */
class CategoryRowVM : BaseViewModel<CategoryRowVM.CategoryListener>() {

    interface CategoryListener {
        fun onTopicClick(notificationTopic: NotificationTopic)
    }

    val name = MutableLiveData("")

    var topic: NotificationTopic? = null
        private set

    fun setListener(listener: CategoryListener?) {
        attach(listener)
    }

    fun setTopic(topic: NotificationTopic) {
        this.topic = topic
        name.value = topic.name
    }

    fun onClick() {
        // Before setTopic, or with no listener attached, a click does nothing.
        topic?.let { viewListener()?.onTopicClick(it) }
    }
}
