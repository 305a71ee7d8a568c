/*
 * Lists the notifications that MainActivity's notificationSuccess placed in
 * Constants.notificationsArray, in a vertical RecyclerView with a back button. The adapter is
 * built over that shared list when the screen is created, so if it opens before the response
 * arrives it has only what was loaded by then.
 */
package com.garsara.schooltube.Main

import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garsara.schooltube.Adapters.NotificationsAdapter
import com.garsara.schooltube.Classes.Constants
import com.garsara.schooltube.R

class NotificationActivity : AppCompatActivity() {

    //Adapters
    lateinit var notificationsAdapter : NotificationsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        // Buttons are wired before the list, and the two steps are independent.
        setButtons()
        setRecyclerView()

    }

    fun setButtons(){

        val backView = findViewById<ImageView>(R.id.id_back)

        backView.setOnClickListener {

            finish()
        }
    }

    fun setRecyclerView(){

        // The item callback is left empty, so tapping a row does nothing here.
        notificationsAdapter = NotificationsAdapter(Constants.notificationsArray){

            //Nothing
        }

        // Vertical and not reversed, so items appear in the order the server sent them.
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false)
        findViewById<RecyclerView>(R.id.id_recycler_view).layoutManager = linearLayoutManager
        // The adapter is attached after the layout manager, which the RecyclerView needs in order
        // to lay out rows.
        findViewById<RecyclerView>(R.id.id_recycler_view).adapter = notificationsAdapter
    }
}
