/*
 * Splash screen that shows the launch layout, then opens the main screen after one second.
 */
package com.garsara.schooltube.Main

import android.content.Intent
import android.os.Bundle
import android.os.Handler

import androidx.appcompat.app.AppCompatActivity

import com.garsara.schooltube.R

class LaunchActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launch)
        setStart()
    }

    fun setStart(){

        // Posts to the looper of the thread that calls it, here the main thread.
        val handler = Handler()
        handler.postDelayed({

            val intent = Intent(this,MainActivity::class.java)
            // Skips the navigation if the screen was destroyed during the one-second wait, so a
            // closed launch screen does not open the main screen.
            if(!isDestroyed) startActivity(intent)

        },1000)
    }
}
