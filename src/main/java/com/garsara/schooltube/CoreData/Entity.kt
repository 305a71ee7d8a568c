/*
 * A stored row holding one entityID string; passing a null id lets Room generate the key.
 */
package com.garsara.schooltube.CoreData

import androidx.room.PrimaryKey

@androidx.room.Entity
data class Entity(@PrimaryKey(autoGenerate = true) val id:Int?, val entityID:String)
