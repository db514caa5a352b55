/*
 * Supplies spinner rows from a list of Category objects, showing each name in a bold or regular
 * font chosen by its id. getView reuses recycled rows through the ItemRowHolder kept in each
 * view's tag, and getItem hands back the Category at a position.
 */
package com.eldevan.simtask.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.eldevan.simtask.R
import com.eldevan.simtask.model.database.tables.Category

import java.util.ArrayList

class SpinnerCategoryAdapter(context: Context, private var listItemsTxt: ArrayList<Category>) : BaseAdapter(){
    private class ItemRowHolder(row: View?) {
        /**
         * Throws when the holder is built if the inflated layout has no tx_title view.
         */
        val label: TextView = row?.findViewById<View>(R.id.tx_title) as TextView
    }

    private val mInflater: LayoutInflater = LayoutInflater.from(context)

    override fun getCount(): Int = listItemsTxt.size
    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    override fun getItem(position: Int): Category = listItemsTxt[position]
    override fun getItemId(position: Int): Long = 0

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val viewHolder: ItemRowHolder

        if (convertView == null) {
            view = mInflater.inflate(R.layout.spinner_item_view, parent, false)
            viewHolder = ItemRowHolder(view)
            view.tag = viewHolder
        } else {
            view = convertView
            viewHolder = view.tag as ItemRowHolder
        }
        // The typeface is set on every call, not only for the matching id, because a recycled row
        // may still carry the bold font from its last position. For example, a row last bound to
        // id 99999999 and then reused for id 5 is set back to regular.
        if(listItemsTxt[position].idCategory == 99999999)
            viewHolder.label.typeface = ResourcesCompat.getFont(view.context, R.font.productsansbold)
        else
            viewHolder.label.typeface = ResourcesCompat.getFont(view.context, R.font.productsansregular)

        viewHolder.label.text = listItemsTxt[position].name

        return view
    }
}
