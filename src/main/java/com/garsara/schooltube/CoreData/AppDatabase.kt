/*
 * Room database at schema version 1 with a single Entity table, reached through dataDao.
 */
package com.garsara.schooltube.CoreData

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [Entity::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun dataDao(): DataDao
}
