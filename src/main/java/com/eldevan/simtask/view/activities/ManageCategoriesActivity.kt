/*
 * Lets the user list, add, rename, remove and tick categories kept through SimTaskApp.database's
 * taskDao, shown in a RecyclerView through CategoryAdapter. onCreate binds the views and starts a
 * LoadCategoriesTask that clears and refills the adapter. Pressing enter in the name field saves
 * through InsertCategoryTask, then appends one row with a second LoadCategoriesTask. A long press
 * opens the bottom sheet, whose buttons write to the DAO and patch the adapter at that row; every
 * change sets dataChanged, which back navigation turns into RESULT_OK.
 */
package com.eldevan.simtask.view.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import com.eldevan.simtask.R
import com.eldevan.simtask.SimTaskApp
import com.eldevan.simtask.adapters.CategoryAdapter
import com.eldevan.simtask.executor.CoachTutorial
import com.eldevan.simtask.model.database.tables.Category
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.rengwuxian.materialedittext.MaterialEditText

class ManageCategoriesActivity : ThemedActivity(), CategoryAdapter.CategoryListener {

    private lateinit var recyclerCategory: RecyclerView
    lateinit var progressBar: ProgressBar
    private lateinit var edCategory: MaterialEditText
    lateinit var adapter: CategoryAdapter
    private lateinit var bottomSheet: LinearLayout
    /**
     * Set by create, tick, rename and remove; read only in onBackPressed.
     */
    private var dataChanged = false
    private lateinit var toolBar: Toolbar
    lateinit var frameLayout: FrameLayout

    /**
     * Looked up from bottomSheet on each access, so it must not be read before bottomSheet is
     * assigned in onCreate, or the lateinit access throws.
     */
    val bottomSheetBehavior: BottomSheetBehavior<LinearLayout>
        get() = BottomSheetBehavior.from(bottomSheet)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_category)

        recyclerCategory = findViewById(R.id.rv_list)
        progressBar = findViewById(R.id.progress_bar)
        edCategory = findViewById(R.id.ed_category_name)
        frameLayout = findViewById(R.id.frameLayout)
        bottomSheet = findViewById(R.id.linear_category_foot)

        // Starts hidden so the sheet only shows after a long press.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN

        toolBar = findViewById(R.id.toolbar)
        setSupportActionBar(toolBar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        recyclerCategory.layoutManager = LinearLayoutManager(this)
        recyclerCategory.setHasFixedSize(true)
        recyclerCategory.isNestedScrollingEnabled = false

        // Starts empty; the LOAD_ALL task below fills it in its onPostExecute.
        adapter = CategoryAdapter(ArrayList(), this, this)

        recyclerCategory.adapter = adapter

        // load categories
        LoadCategoriesTask(LOAD_ALL).execute()

        // Acts only when a key event comes with the action, with keyCode ENTER or 0. The limit is
        // checked before the text, so at 20 rows even an empty field shows the toast. Returns true
        // only when a category was saved.
        edCategory.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (event != null) {
                if (event.keyCode == KeyEvent.KEYCODE_ENTER || event.keyCode == 0) {
                    if (adapter.itemCount >= MAX_CATEGORY_ITEM) {
                        Toast.makeText(baseContext, getString(R.string.limite_category), Toast.LENGTH_SHORT).show()
                        return@OnEditorActionListener false
                    }

                    if (edCategory.text!!.isNotEmpty()) {
                        saveNewCategory()
                        return@OnEditorActionListener true
                    }
                }
            }

            return@OnEditorActionListener false
        })

        CoachTutorial.showCreateCategoryCoach(this, edCategory.id)

    }

    fun saveNewCategory() {
        val name = edCategory.text.toString()
        val category = Category(0, name, true, 1)

        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Toggles the soft keyboard, which closes it when it is open after enter.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS)

        InsertCategoryTask(category).execute()

        // Safe to clear here because the name was already copied into category above.
        edCategory.text!!.clear()
        // Runs right after the insert, on a separate task, and appends only the first row of
        // categoriesNewestFirst at the end of the list. The added row is the newly saved category only if
        // that query has already seen the insert and lists the newest row first.
        LoadCategoriesTask(LOAD_LAST).execute()
        dataChanged = true
        sendEvent(category.name, "CREATE_CATEGORY")
    }

    /**
     * Writes the tick straight to the DAO on the calling thread; the adapter row is left as the
     * adapter already shows it.
     */
    override fun onItemChecked(category: Category, checked: Boolean) {
        SimTaskApp.database?.taskDao?.updateCategoryChecked(checked, category.idCategory)
        dataChanged = true
    }

    /**
     * Every long press sets new click listeners on the same sheet buttons, so they act on the
     * position and category of the latest press. Returning true consumes the long click.
     */
    override fun onItemLongClick(position: Int, category: Category): Boolean {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        val edCategory = bottomSheet.findViewById<MaterialEditText>(R.id.ed_category_name)
        val btnSave = bottomSheet.findViewById<TextView>(R.id.btn_save)
        val btnRemove = bottomSheet.findViewById<TextView>(R.id.btn_remove)

        edCategory.setText(category.name)

        // Order: update the row, drop it from the adapter at the saved position, hide the sheet,
        // then delete it by id.
        btnRemove.setOnClickListener {
            SimTaskApp.database?.taskDao?.updateCategory(category)
            adapter.removeItem(position, category)
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            SimTaskApp.database?.taskDao?.deleteCategory(category.idCategory)
            dataChanged = true
            sendEvent(category.name, "REMOVE_CATEGORY")
        }

        // Saves the new name to the DAO, copies it onto the same Category object, and replaces
        // that adapter row so the list matches.
        btnSave.setOnClickListener {
            SimTaskApp.database?.taskDao?.updateCategoryName(edCategory.text.toString(), category.idCategory)
            category.name = edCategory.text.toString()
            adapter.replaceItem(position, category)
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            dataChanged = true
            sendEvent(category.name, "UPDATE_CATEGORY")
        }

        return true
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * A first back press only closes an open sheet; the next one finishes. Without dataChanged no
     * result is set, so the caller gets Android's default RESULT_CANCELED.
     */
    override fun onBackPressed() {
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            return
        }

        val returnIntent = Intent()
        if (dataChanged) {
            setResult(Activity.RESULT_OK, returnIntent)
        }

        finish()
    }

    /**
     * Nested rather than inner, so it holds no activity reference. Returns the DAO call's result,
     * or null when the database or DAO is null.
     */
    class InsertCategoryTask(private var category: Category) : AsyncTask<Unit, Unit, Unit>() {

        override fun doInBackground(vararg p0: Unit): Unit? {
            return SimTaskApp.database?.taskDao?.insertCategory(category)

        }

    }

    /**
     * Inner so onPostExecute and onPreExecute can reach adapter, progressBar and frameLayout.
     */
    @SuppressLint("StaticFieldLeak")
    inner class LoadCategoriesTask(private val loadType: Int) : AsyncTask<Category, Int, ArrayList<Category>>() {

        override fun doInBackground(vararg p0: Category): ArrayList<Category> {

            // LOAD_LAST reads the newest-first query; any other type reads every category.
            return if (loadType == LOAD_LAST) {
                SimTaskApp.database?.taskDao?.categoriesNewestFirst as ArrayList<Category>
            } else {
                SimTaskApp.database?.taskDao?.allCategories as ArrayList<Category>
            }
        }

        override fun onPostExecute(result: ArrayList<Category>) {
            super.onPostExecute(result)
            // Animates the list change inside frameLayout.
            TransitionManager.beginDelayedTransition(frameLayout)
            if (loadType == LOAD_ALL) {
                progressBar.visibility = View.GONE
                adapter.addItems(result)
            } else if (loadType == LOAD_LAST) {
                // Appends at the current end: with 5 rows, result[0] goes to index 5. This needs
                // the query to return at least one row.
                adapter.addItem(adapter.itemCount, result[0])
            }

        }

        /**
         * Runs on the main thread before the query; LOAD_ALL shows the spinner and empties the
         * adapter so a reload does not duplicate rows.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            if (loadType == LOAD_ALL) {
                progressBar.visibility = View.VISIBLE
                adapter.clearItems()
            }
        }
    }

    companion object {
        private const val LOAD_ALL = 0
        private const val LOAD_LAST = 1
        /**
         * Compared with adapter.itemCount, so once 20 rows are shown, enter no longer saves.
         */
        private const val MAX_CATEGORY_ITEM = 20
    }

}
