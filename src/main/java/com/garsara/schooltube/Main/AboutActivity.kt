/*
 * Shows the about screen with a fixed description of the platform and a contact address, plus a
 * back button. The text is built in code and assigned to the TextView directly, not taken from
 * layout resources.
 */
package com.garsara.schooltube.Main

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.garsara.schooltube.R

class AboutActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        // Wires the back button before the text is filled in; neither step depends on the other.
        setButtons()

        val about = findViewById<TextView>(R.id.id_about)

        val string = "SchoolTube is an online learning platform based in Lebanon.\n" +
                "Students can watch high quality videos for their classes, ask questions and get answers directly from teachers.\n\n" +
                "Features:\n\n" +
                "- HD videos in more than 20 materials.\n" +
                "- Easy to use account\n" +
                "- Ask question and get answers\n" +
                "- Real time notifications\n" +
                "- Library with tons of docs and books\n" +
                "- Interactive text to speech readings\n\n" +
                "For more info contact us:\n" +
                "info@learnportal.example"

        // Replaces any text the layout gave the view with the fixed description above.
        about.text = string
    }

    fun setButtons(){

        val back = findViewById<ImageView>(R.id.id_back)
        // Closing this activity returns to whichever screen opened it, normally the main screen.
        back.setOnClickListener {

            finish()
        }
    }
}
