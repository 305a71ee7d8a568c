/*
 * Room queries that read every stored Entity row and insert one row per call.
 */
package com.garsara.schooltube.CoreData

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface DataDao {

    @Query("SELECT * FROM Entity")
    fun getAll(): List<Entity>

    @Insert
    fun insert(entity: Entity)
}
