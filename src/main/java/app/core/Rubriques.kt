/*
 * The rubrique page with this id from the kept rubriques (data.RowRepository), or null when it is
 * unknown.
 */
package app.core

import android.content.Context
import app.guide.RowState
import data.RowRepository

fun findRubrique(context: Context, id: String): RowState? = RowRepository.loadRows(context).firstOrNull { it.id == id }
