/*
 * Binds each notification to a row inflated from notification_item, copying its title, body and
 * date into text views and passing the bound item to the listener when the row is tapped.
 */
package com.garsara.schooltube.Adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garsara.schooltube.DataClasses.NotificationClass
import com.garsara.schooltube.R

class NotificationsAdapter(val items: ArrayList<NotificationClass>, val listener: (NotificationClass) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The holder is an empty anonymous subclass that caches no views, so every bind looks up the
     * three text views by id again.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.notification_item, parent, false)) {}

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val item = items[position]
        with(holder.itemView) {
            findViewById<TextView>(R.id.id_title).text = item.title
            findViewById<TextView>(R.id.id_body).text = item.body
            findViewById<TextView>(R.id.id_date).text = item.date
            setOnClickListener { listener(item) }
        }
    }
}
