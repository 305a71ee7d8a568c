/*
 * Home screen that links to web sections, the about page, sharing and the notification list, and
 * shows a badge counting unseen notifications. onCreate opens the Room database, restores the
 * saved push token, refreshes it, wires the buttons and then requests the notification list. A
 * successful response refills Constants.notificationsArray, which NotificationActivity displays,
 * and ids not yet stored in the database are counted and kept in idArray. Opening the notification
 * list writes those ids to the database, so later launches no longer count them. Failed requests
 * are retried every five seconds while the activity lives.
 */
package com.garsara.schooltube.Main

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.room.Room

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.garsara.schooltube.Classes.Constants
import com.garsara.schooltube.Classes.Singleton
import com.garsara.schooltube.CoreData.AppDatabase
import com.garsara.schooltube.CoreData.DataDao
import com.garsara.schooltube.CoreData.Entity
import com.garsara.schooltube.DataClasses.NotificationClass
import com.garsara.schooltube.R

import org.json.JSONException
import org.json.JSONObject

class MainActivity : AppCompatActivity() {

    /**
     * Keeps the push token between launches under the key "Firebase".
     */
    lateinit var preference : SharedPreferences

    //Database
    lateinit var dataDao : DataDao

    //Variables
    var idArray = arrayListOf<String>()
    /**
     * Number of notification ids that notificationSuccess did not find in the database; its value
     * is written into the badge text.
     */
    var count = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Main-thread queries are allowed because inserts run in a click handler and reads run in
        // the Volley listener, both on the main thread; Room would otherwise throw.
        val database = Room.databaseBuilder(applicationContext,AppDatabase::class.java,"Notifications").allowMainThreadQueries().build()
        dataDao = database.dataDao()

        preference = getSharedPreferences("Preferences", MODE_PRIVATE)
        // Loads the token saved by an earlier launch before the request is built, because the
        // token listener in setToken completes asynchronously.
        Constants.firebaseToken = preference.getString("Firebase","")!!


        // requestNotifications runs last so the buttons and badge view are already set up when its
        // response arrives.
        setToken()
        setButtons()
        requestNotifications()
    }

    override fun onBackPressed() {

        // Finishes this activity and every activity below it in the task, so back leaves the app
        // instead of returning to the launch screen.
        finishAffinity()
    }

    fun setToken(){

        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener{task ->
                if(!task.isSuccessful){
                    return@addOnCompleteListener
                }
                val token = task.result?.token!!
                // Stores the fresh token both in Constants for later requests and in preferences
                // for the next launch.
                Constants.firebaseToken = token
                val editor = preference.edit()
                editor.putString("Firebase",Constants.firebaseToken)
                editor.apply()
            }

        // The topic subscription is issued right away and does not wait for the token listener.
        FirebaseMessaging.getInstance().subscribeToTopic("Main")
    }

    fun setButtons(){

        val countView = findViewById<RelativeLayout>(R.id.id_count_view)
        // The badge stays hidden until notificationSuccess finds at least one unseen id.
        countView.visibility = View.GONE

        val notification = findViewById<ImageView>(R.id.id_notification)
        notification.setOnClickListener {

            val intent = Intent(this,NotificationActivity::class.java)
            startActivity(intent)

            // Marks every id counted as unseen as stored, so the next launch's check finds them;
            // with an empty idArray the range 0..-1 is empty and nothing is inserted.
            for(i in 0..idArray.size-1){

                val dataEntity = Entity(id = null, entityID = idArray[i])

                dataDao.insert(dataEntity)
            }

            countView.visibility = View.GONE
        }

        //Home
        val homeLayout = findViewById<RelativeLayout>(R.id.id_home_layout)
        homeLayout.setOnClickListener {

            val intent = Intent(this,WebActivity::class.java)
            // Each section opens WebActivity with its page address passed under the "url" extra.
            intent.putExtra("url","https://learnportal.example/?set_mobile=true")
            startActivity(intent)
        }

        //Online
        val onlineLayout = findViewById<RelativeLayout>(R.id.id_online_layout)
        onlineLayout.setOnClickListener {

            val intent = Intent(this,WebActivity::class.java)
            intent.putExtra("url","https://learnportal.example/online-school/?set_mobile=true")
            startActivity(intent)
        }

        //Library
        val libraryLayout = findViewById<RelativeLayout>(R.id.id_library_layout)
        libraryLayout.setOnClickListener {

            val intent = Intent(this,WebActivity::class.java)
            intent.putExtra("url","https://learnportal.example/library/?set_mobile=true")
            startActivity(intent)
        }

        //Teachers
        val teachersLayout = findViewById<RelativeLayout>(R.id.id_teachers_layout)
        teachersLayout.setOnClickListener {

            val intent = Intent(this,WebActivity::class.java)
            intent.putExtra("url","https://learnportal.example/search.php?set_mobile=true")
            startActivity(intent)
        }

        //About
        val aboutLayout = findViewById<RelativeLayout>(R.id.id_about_layout)
        aboutLayout.setOnClickListener {
            val intent = Intent(this,AboutActivity::class.java)
            startActivity(intent)
        }

        //Share
        val shareLayout = findViewById<RelativeLayout>(R.id.id_share_layout)
        shareLayout.setOnClickListener {

            share()
        }
    }

    fun share(){
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"

        val shareBody = "https://play.google.com/store/apps/details?id=com.garsara.schooltube"
        intent.putExtra(Intent.EXTRA_TEXT,shareBody)
        // Wraps the plain-text store link in a chooser so the user picks the sharing app.
        startActivity(Intent.createChooser(intent,"Share link using"))
    }

    //Notifications request
    fun requestNotifications(){

        // Sends the current token with the request under new_token.
        val url = Constants.url + "?my_notfs=true&new_token=" + Constants.firebaseToken

        val notificationRequest = object : StringRequest(Method.GET, url,
            Response.Listener<String> { response ->
                try {

                    println(response)

                    notificationSuccess(response)
                }
                catch (_ : JSONException){
                    println("Error1")
                    // A malformed body only hides the spinner; unlike a network error it is not
                    // retried.
                    findViewById<ProgressBar>(R.id.id_progress_view).visibility = View.GONE
                }
            },
            Response.ErrorListener { notificationError() }){
        }

        // Volley calls the listeners on the main thread, so they can touch views directly.
        Singleton.getInstance(this).addToRequestQueue(notificationRequest)
    }

    fun notificationError(){

        println("Error2")

        // Retries every five seconds after a network failure, but stops once the activity is
        // destroyed.
        Handler().postDelayed({ if(!isDestroyed) requestNotifications() },5000)
    }

    fun notificationSuccess(response: String){

        //Parse jsonArray
        val mainObject = JSONObject(response)
        // Throws JSONException if the body is not an object or lacks "data"; the list is cleared
        // only after this succeeds, so repeated successes do not duplicate entries.
        val mainArray = mainObject.getJSONArray("data")

        //Reset notificationsArray
        Constants.notificationsArray.clear()

        //Setup data
        for(i in 0..mainArray.length()-1){

            // Any item missing one of the five keys throws and stops the loop, leaving the earlier
            // items already added.
            val jsonObject = mainArray.getJSONObject(i)

            val id = jsonObject.getString("id")
            val title = jsonObject.getString("title")
            val body = jsonObject.getString("body")
            val date = jsonObject.getString("created")
            val url = jsonObject.getString("link")

            //Check for old notifications
            val dataList = dataDao.getAll()

            // Linear search of all stored ids, reloaded from the database for each item.
            var found = false
            for(entity in dataList){

                if (entity.entityID == id){
                    found = true
                }
            }

            // Only ids not yet in the database raise the count and are queued for saving when the
            // list is opened.
            if(found == false){
                count++
                idArray.add(id)
            }

            // Every item is listed, seen or not; only the badge distinguishes unseen ones.
            Constants.notificationsArray.add(NotificationClass(title,body,date,url))

            // The badge updates after each item, e.g. for ids a, b, c with b stored, it shows 1
            // after a and 2 after c.
            if(count == 0){
                val countView = findViewById<RelativeLayout>(R.id.id_count_view)
                countView.visibility = View.GONE
            }
            else{
                val countView = findViewById<RelativeLayout>(R.id.id_count_view)
                countView.visibility = View.VISIBLE

                val countText = findViewById<TextView>(R.id.id_count_text)
                countText.text = count.toString()
            }
        }

        // Hidden only after all items are processed.
        val progressView = findViewById<ProgressBar>(R.id.id_progress_view)
        progressView.visibility = View.GONE
    }

}
