/*
 * Process-wide mutable state: the portal base URL, the device token and the loaded notification
 * list.
 */
package com.garsara.schooltube.Classes

import com.garsara.schooltube.DataClasses.NotificationClass

object Constants {

    var url = "https://learnportal.example/"
    var firebaseToken = ""
    var notificationsArray = arrayListOf<NotificationClass>()
}
