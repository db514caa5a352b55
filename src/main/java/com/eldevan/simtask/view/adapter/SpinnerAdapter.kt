/*
 * Supplies spinner rows from a list of strings. It inflates spinner_item_view only when no
 * recycled row is given and caches the row's title TextView in the view's tag, so later calls to
 * getView only rewrite the text.
 */
package com.eldevan.simtask.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.eldevan.simtask.R

class SpinnerAdapter(context: Context, private var listItemsTxt: ArrayList<String>) : BaseAdapter()  {
    /**
     * Throws if the row has no tx_title view, because a null lookup cannot be cast to TextView.
     */
    private class ItemRowHolder(row: View?) {
        val label: TextView = row?.findViewById<View>(R.id.tx_title) as TextView
    }

    private val mInflater: LayoutInflater = LayoutInflater.from(context)

    override fun getCount(): Int = listItemsTxt.size
    override fun getItem(position: Int): Any? = null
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
            // A recycled view carries the holder stored in the branch above, so this tag cast
            // holds for views this adapter inflated.
            viewHolder = view.tag as ItemRowHolder
        }


        viewHolder.label.text = listItemsTxt[position]
        return view
    }

    /**
     * Gives callers the text at a position, since getItem returns null; throws for a position
     * outside the list.
     */
    fun getItemText(position: Int): String = listItemsTxt[position]
}
