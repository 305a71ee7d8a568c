/*
 * Immutable-title record holding one notification's text, date and link.
 */
package com.garsara.schooltube.DataClasses

data class NotificationClass (
    val title:String,
    var body:String,
    var date:String,
    var url:String)
