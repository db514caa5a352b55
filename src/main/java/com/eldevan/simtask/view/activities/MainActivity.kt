/*
 * Shows the tasks of one day, picked on a horizontal calendar strip or in a date picker dialog,
 * and a bottom sheet with overall and per-category progress. The view fields and
 * horizontalCalendar are set up in onCreate. After that, reloadTasks runs LoadProgressTask for the
 * progress bars and TasksByDateTask for the task list; each queries taskDao in doInBackground and
 * updates the views in onPostExecute. New, edited and shared-image tasks all go through a
 * TaskEditDialog kept in taskForm, whose listener calls back into onDone to reload selectedDate.
 * Onboarding prompts and coach marks are posted with Handler delays and guarded by flags in
 * RatePreferences.
 */
package com.eldevan.simtask.view.activities

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.transition.TransitionManager
import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eldevan.simtask.R
import com.eldevan.simtask.SimTaskApp
import com.eldevan.simtask.adapters.CategoryProgressAdapter
import com.eldevan.simtask.adapters.TaskListAdapter
import com.eldevan.simtask.executor.AppUtils
import com.eldevan.simtask.executor.CoachTutorial
import com.eldevan.simtask.executor.TaskEventListener
import com.eldevan.simtask.executor.BackgroundExecutorKt.execute
import com.eldevan.simtask.preferences.RatePreferences
import com.eldevan.simtask.model.database.tables.Category
import com.eldevan.simtask.model.database.tables.DateTaskModel
import com.eldevan.simtask.model.database.tables.ImageOfTaskModel
import com.eldevan.simtask.model.database.tables.TaskModel
import com.eldevan.simtask.timepicker.TaskEditDialog
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.wang.avi.AVLoadingIndicatorView
import devs.mulham.horizontalcalendar.HorizontalCalendar
import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt
import java.util.Calendar

class MainActivity : ThemedActivity(), TaskEventListener, TaskListAdapter.OnTaskActionListener {

    /**
     * requestSettings is the request code for both the preferences and the manage-categories
     * screens, so either result reaches onDone through onActivityResult.
     */
    private val requestSettings = 100
    private val requestTaskForm = 101
    /**
     * Also works as a marker: reloadTasks shows the onboarding prompt only when called with
     * exactly this delay, and onBoardClick waits this long before showing the prompt.
     */
    private val refreshDelay = 1500L
    /**
     * The day whose tasks are listed. The calendar strip, the date picker and onSupportNavigateUp
     * change it; onDone reloads it.
     */
    private var selectedDate: Calendar = Calendar.getInstance()
    /**
     * Replaced each time a form opens. onActivityResult calls loadCategories on whichever dialog
     * was opened last.
     */
    var taskForm = TaskEditDialog()

    lateinit var frameRoot: FrameLayout
    lateinit var constraintSheet: NestedScrollView
    lateinit var toolBar: Toolbar
    lateinit var titleToolbar: TextView
    lateinit var btnDatePicker: ImageView
    lateinit var recyclerCategory: RecyclerView
    lateinit var stateBarsAdapter: CategoryProgressAdapter
    lateinit var progressBarFootGeneral: ProgressBar
    lateinit var onboard: MaterialTapTargetPrompt.Builder
    /**
     * Set only when showOnboardingPrompt finds its target view, so every use first checks
     * isInitialized.
     */
    lateinit var onboardCreate: MaterialTapTargetPrompt
    lateinit var recyclerTask: RecyclerView
    lateinit var adapter: TaskListAdapter
    private lateinit var horizontalCalendar: HorizontalCalendar
    lateinit var progressBarIndicador: AVLoadingIndicatorView
    lateinit var txGeneralPercent: TextView

    /**
     * The strip covers one week before to one week after today, five dates at a time, with today
     * selected.
     */
    private fun setupHorizontalCalendar() {
        val startDate = Calendar.getInstance().apply { add(Calendar.WEEK_OF_MONTH, -1) }
        val endDate = Calendar.getInstance().apply { add(Calendar.WEEK_OF_MONTH, 1) }

        horizontalCalendar = HorizontalCalendar.Builder(this, R.id.calendarView).run {
            range(startDate, endDate)
            datesNumberOnScreen(5)
            defaultSelectedDate(Calendar.getInstance())
            build()
        }

        horizontalCalendar.config.setShowTopText(false)

        horizontalCalendar.setCalendarListener(object : HorizontalCalendarListener() {
            // Opens the task form for the chosen date
            override fun onDateLongClicked(date: Calendar, pos: Int): Boolean {
                // A negative day count means a past date; the toast is shown and the long click is
                // consumed without opening a form.
                if (AppUtils.getDaysUntil(date) < 0) {
                    Toast.makeText(baseContext, getString(R.string.is_not_possible_old_tasks), Toast.LENGTH_SHORT).show()
                    return true
                }
                // Long-pressing while the first-task prompt is pressed counts as completing it.
                // Clearing the flag stops showOnboardingPrompt from showing it again, since that
                // flag defaults to true.
                if (this@MainActivity::onboardCreate.isInitialized && onboardCreate.state == MaterialTapTargetPrompt.STATE_FOCAL_PRESSED) {
                    onboardCreate.dismiss()
                    RatePreferences.instance.setFlag(this@MainActivity, "coach_how_to_create_first_task", false)
                }
                // A blank model tells TaskEditDialog to create a new task rather than edit one.
                val model = TaskModel("", 0, 0L, 0L, false, 0, "", 0,0,false,0, "", 0L)
                val currentTime = Calendar.getInstance()
                // Copies the current hour and minute onto the Calendar passed to this listener.
                // Example: long-pressing a day at 14:30 opens the form at 14:30 on that day.
                date.set(Calendar.HOUR_OF_DAY, currentTime[Calendar.HOUR_OF_DAY])
                date.set(Calendar.MINUTE, currentTime[Calendar.MINUTE])
                taskForm = TaskEditDialog(date, model).apply {
                    attachTaskListener(this@MainActivity)
                    show(this@MainActivity.supportFragmentManager, this.dialogTag)
                }
                return true
            }

            override fun onDateSelected(date: Calendar, pos: Int) {
                // Stored so that onDone later reloads this day rather than today.
                selectedDate = date
                TasksByDateTask(date.timeInMillis).execute()
            }
        })
    }

    /**
     * Re-saves every category with its name unchanged through updateCategory. onCreate hands it to
     * execute, so it does not run inline in onCreate.
     */
    private fun syncTasksToDatabase(context: Context) {
        val tasks: List<Category>? = SimTaskApp.getDatabase()?.taskDao?.allCategories
        tasks?.forEach {
            it.name = it.name
            SimTaskApp.getDatabase(context)?.taskDao?.updateCategory(it)
        }
    }

    /**
     * With several shares, only URIs whose MIME type from the content resolver starts with
     * "image/" are kept. A single share is taken as is, because onCreate already checked the
     * intent type. Both paths require EXTRA_STREAM to be present.
     */
    private fun loadSharedImages(intent: Intent, multiple: Boolean) {
        val images = ArrayList<DateTaskModel>()
        if (multiple) {
            val imageUris = intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)
            for (i in imageUris!!.indices) {
                if (contentResolver.getType(imageUris[i])?.startsWith("image/") == true) {
                    images.add(DateTaskModel(imageUris[i].toString()))
                }
            }
        } else {
            val image = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
            images.add(DateTaskModel(image!!.toString()))
        }
        val model = TaskModel("", 0, 0L, 0L, false, 0, "", 0,0,false,0, "", 0L)
        val currentTime = Calendar.getInstance()
        // The images go into a blank new task dated now, at position 0.
        taskForm = TaskEditDialog(currentTime, model, 0, images).apply {
            attachTaskListener(this@MainActivity)
            show(this@MainActivity.supportFragmentManager, this.dialogTag)
        }
    }

    /**
     * Returns [total, completed] for tasks of the given type, or for all tasks when type is 0. The
     * notDone counter counts unfinished tasks, so the second value is total minus
     * unfinished. Example: 5 matching tasks with 2 unfinished gives [5.0, 3.0].
     */
    fun countTasks(result: ArrayList<TaskModel>, type: Int): ArrayList<Float> {
        var notDone = 0
        var total = 0

        result.forEach {
            // Type 0 matches every task, which is how LoadProgressTask gets the overall counts.
            if (it.type == type || type == 0) {
                total++
                if (!it.isChecked) { notDone++ }
            }
        }

        val values = ArrayList<Float>()
        values.add(total.toFloat())
        values.add((total - notDone).toFloat())
        return values
    }

    /**
     * Converting the divisor makes the division fractional. Example: 3 and 5 give 0.6, where
     * integer division would give 0.
     */
    fun divide(number: Int, divisor: Int): Double {
        return number / divisor.toDouble()
    }

    /**
     * Fills the bottom sheet: overall completion from the tasks returned for a timestamp of today
     * at 23:59, plus per-category bars.
     */
    inner class LoadProgressTask : AsyncTask<ImageOfTaskModel, Int, ArrayList<TaskModel>>() {
        private var calendar = Calendar.getInstance()

        override fun onPreExecute() {
            super.onPreExecute()
            // Only the hour and minute are changed; seconds and milliseconds stay as they were
            // when the task was created.
            calendar.set(Calendar.HOUR_OF_DAY, 23)
            calendar.set(Calendar.MINUTE, 59)
        }

        override fun doInBackground(vararg p0: ImageOfTaskModel?): ArrayList<TaskModel> {
            return SimTaskApp.getDatabase()?.taskDao?.getTasksByTimestamp(calendar.timeInMillis) as ArrayList<TaskModel>
        }

        override fun onPostExecute(result: ArrayList<TaskModel>) {
            super.onPostExecute(result)
            TransitionManager.beginDelayedTransition(constraintSheet)
            // Index 0 of countTasks is the total and index 1 the completed count. The bar's max
            // and progress hold them for the percentage below.
            progressBarFootGeneral.max = countTasks(result, 0)[0].toInt()
            progressBarFootGeneral.progress = countTasks(result, 0)[1].toInt()
            // A zero total never reaches divide and shows "0%". Example: 3 of 5 done shows "60%".
            if (progressBarFootGeneral.max > 0) {
                val value = divide(progressBarFootGeneral.progress, progressBarFootGeneral.max)
                txGeneralPercent.text = (value * 100).toInt().toString() + "%"
            } else txGeneralPercent.text = "0%"
            // The category list is read on the main thread here, then handed to the adapter
            // together with the same task result.
            val categories = SimTaskApp.getDatabase()?.taskDao?.getCategoriesStatsBars(0) as ArrayList<Category>
            stateBarsAdapter.updateItems(result, categories)
        }
    }

    /**
     * The dialog opens on today; the picked day is handled by dateSetListener.
     */
    fun showDatePicker() {
        val calendar = Calendar.getInstance()
        val datePickerDialog = DatePickerDialog(
            this,
            dateSetListener,
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        datePickerDialog.show()
    }

    /**
     * Switches to single-date mode. The strip is hidden, the up arrow shown, and the toolbar title
     * shows the date and reopens the picker when tapped. onSupportNavigateUp undoes all of this.
     */
    private val dateSetListener = object : DatePickerDialog.OnDateSetListener {
        override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
            // A fresh Calendar keeps the current time of day; only the day, month and year are
            // replaced before loading.
            val selectedDate = Calendar.getInstance()
            selectedDate[Calendar.DAY_OF_MONTH] = day
            selectedDate[Calendar.MONTH] = month
            selectedDate[Calendar.YEAR] = year
            TasksByDateTask(selectedDate.timeInMillis).execute()
            horizontalCalendar.hide()
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
            this@MainActivity.selectedDate = selectedDate
            // Calendar months are zero-based, so one is added, and values below 9 get a leading
            // zero. Example: MONTH 2 gives "03" and MONTH 9 gives "10".
            val month = if (selectedDate[Calendar.MONTH] < 9) "0" + (selectedDate[Calendar.MONTH] + 1)
                            else (selectedDate[Calendar.MONTH] + 1).toString()
            // Example: day 5 gives "05", so a title reads like 05/03/2024.
            val day = if (selectedDate[Calendar.DAY_OF_MONTH] < 10) "0" + selectedDate[Calendar.DAY_OF_MONTH]
                            else selectedDate[Calendar.DAY_OF_MONTH].toString()
            titleToolbar.text = day + "/" + month + "/" + selectedDate[Calendar.YEAR]
            titleToolbar.setOnClickListener { showDatePicker() }
            // The change-date coach mark points at the title, a second after it became tappable.
            Handler().postDelayed({ CoachTutorial.showChangeDateCoach(this@MainActivity, titleToolbar.id) }, 1000)
        }
    }

    /**
     * Loads one day's tasks into the list, shows the loading indicator meanwhile, and switches to
     * the empty-state holder when nothing is found.
     */
    @SuppressLint("StaticFieldLeak")
    inner class TasksByDateTask(private val dateMillis: Long) : AsyncTask<ImageOfTaskModel, Int, ArrayList<TaskModel>>() {
        /**
         * The Calendar is built from dateMillis in onPreExecute, before doInBackground reads it.
         */
        lateinit var calendar: Calendar

        override fun onPreExecute() {
            super.onPreExecute()
            calendar = Calendar.getInstance()
            calendar.timeInMillis = dateMillis
            progressBarIndicador.show()
        }
        
        override fun doInBackground(vararg taskModels: ImageOfTaskModel?): ArrayList<TaskModel> {
            // Runs on the background thread before the tasks are read for that day.
            AppUtils.scheduleRecurringTasks(calendar)
            // Tasks are looked up by the day string from AppUtils.formatDate, not by a millisecond
            // range.
            return SimTaskApp.getDatabase()?.taskDao?.getTasksByDate(AppUtils.formatDate(calendar)) as ArrayList<TaskModel>
        }

        override fun onPostExecute(listLoaded: ArrayList<TaskModel>) {
            super.onPostExecute(listLoaded)
            val errorHolder = findViewById<LinearLayout>(R.id.error_holder)
            TransitionManager.beginDelayedTransition(frameRoot)
            progressBarIndicador.hide()
            // The long-press hint shows only when the strip is visible and the day is today or
            // later, the same days onDateLongClicked accepts. It is hidden in date-picker mode and
            // for past days.
            if (listLoaded.size > 0) {
                errorHolder.visibility = View.GONE
                recyclerTask.visibility = View.VISIBLE
            } else {
                errorHolder.visibility = View.VISIBLE
                recyclerTask.visibility = View.GONE
                val longPressTextView: TextView = errorHolder.findViewById(R.id.long_press_text)
                if (horizontalCalendar.calendarView.visibility == ViewGroup.VISIBLE) {
                    if (AppUtils.getDaysUntil(calendar) >= 0) {
                        longPressTextView.visibility = View.VISIBLE
                    } else {
                        longPressTextView.visibility = View.INVISIBLE
                    }
                } else {
                    longPressTextView.visibility = View.INVISIBLE
                }
            }
            val categories = SimTaskApp.getDatabase()?.taskDao?.getCategoriesStatsBars(0) as ArrayList<Category>
            // The list gets the new tasks and categories, and the widget is told to refresh. A
            // rate item is added after them when RatePreferences says so.
            adapter.updateLists(categories, listLoaded)
            AppUtils.sendWidgetUpdate(baseContext)
            if (RatePreferences.instance.shouldRate(this@MainActivity.baseContext)) adapter.addRateItem()
        }
    }

    /**
     * delay is in milliseconds; dateMillis is the day to load and defaults to now.
     */
    fun reloadTasks(delay: Long, dateMillis: Long = Calendar.getInstance().timeInMillis){
        // Both tasks start only after the delay; onDone passes 0 for an immediate reload.
        Handler().postDelayed({
            // Only the initial delayed load shows the onboarding prompt
            if (delay == refreshDelay) showOnboardingPrompt()
            LoadProgressTask().execute()
            TasksByDateTask(dateMillis).execute()
        }, delay)
    }
    
    /**
     * After 500 ms, the calendar item at adapter position 9 is the target. If that view is not
     * laid out yet, nothing is created and onboardCreate stays uninitialized.
     */
    fun showOnboardingPrompt() {
        Handler().postDelayed({
            val recyclerView = horizontalCalendar.calendarView
            val viewCalendarCenter = recyclerView.layoutManager?.findViewByPosition(9)
            if (viewCalendarCenter is View) {
                val holder = horizontalCalendar.calendarView.getChildViewHolder(viewCalendarCenter)
                onboard = MaterialTapTargetPrompt.Builder(this).apply {
                    setTarget(holder.itemView)
                    setPrimaryText(String.format(getString(R.string.welcome), AppUtils.getGreeting(this@MainActivity)))
                    setSecondaryText(getString(R.string.long_tap_to_create))
                    setSecondaryTextColour(ContextCompat.getColor(this@MainActivity, R.color.black))
                    setAutoDismiss(false)
                    setAutoFinish(false)
                    setPrimaryTextTypeface(ResourcesCompat.getFont(this@MainActivity, R.font.productsansbold))
                    setSecondaryTextTypeface(ResourcesCompat.getFont(this@MainActivity, R.font.productsansregular))
                    setCaptureTouchEventOutsidePrompt(true)
                    setBackgroundColour(CoachTutorial.resolveThemeColor(this@MainActivity, R.attr.colorPrimary))
                }
                // The prompt is always built, so onBoardClick can show it later. It shows on its
                // own only while the flag, which defaults to true, has not been cleared by the
                // long-press handler.
                onboardCreate = onboard.create() as MaterialTapTargetPrompt
                if (RatePreferences.instance.getFlag(
                        this,
                        "coach_how_to_create_first_task",
                        true
                    )
                ) onboardCreate.show()
            }
        }, 500)
    }

    /**
     * Opens the form on an existing task with its list position; returning false leaves the long
     * click unconsumed.
     */
    override fun onTaskLongClick(model : TaskModel, pos : Int):Boolean {
        val currentTime = Calendar.getInstance()
        taskForm = TaskEditDialog(currentTime, model, pos).apply {
            attachTaskListener(this@MainActivity)
            show(this@MainActivity.supportFragmentManager, this.dialogTag)
        }
        return false
    }

    /**
     * The checked state is written by idDate on the calling thread. Only the progress sheet and
     * widget refresh; the task list is not reloaded.
     */
    override fun onTaskChecked(model: TaskModel, checked: Boolean) {
        model.let {
            SimTaskApp.getDatabase()?.taskDao?.updateChecked(checked, it.idDate)
        }
        LoadProgressTask().execute()
        AppUtils.sendWidgetUpdate(baseContext)
    }

    /**
     * The result arrives in onActivityResult under the caller's request code.
     */
    override fun onManageCategories(requestCode: Int) {
        startActivityForResult(Intent(this, ManageCategoriesActivity::class.java), requestCode)
    }

    /**
     * Reloads selectedDate with no delay, so no onboarding prompt appears. After 500 ms the
     * first-task coach mark is shown if the list has any items.
     */
    override fun onDone() {
        reloadTasks(0, selectedDate.timeInMillis)
        Handler().postDelayed({
            if (adapter.itemCount > 0) CoachTutorial.showFirstTaskCoach(this@MainActivity, recyclerTask)
        }, 500)
        AppUtils.sendWidgetUpdate(baseContext)
    }

    override fun onEvent(taskName: String, eventName: String) = sendEvent(taskName, eventName)
    
    override fun onTaskEvent(
        taskName: String,
        hasHour: Boolean,
        repeatType: String,
        category: String,
        eventName: String
    ) = sendTaskEvent(taskName, hasHour, repeatType, category, eventName)

    /**
     * Returns to strip mode: the calendar is shown and moved to today, the app name is restored,
     * the title stops reacting to taps, and selectedDate follows the strip.
     */
    override fun onSupportNavigateUp(): Boolean {
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.setDisplayShowHomeEnabled(false)
        horizontalCalendar.show()
        horizontalCalendar.goToday(true)
        titleToolbar.text = getString(R.string.app_name)
        selectedDate = horizontalCalendar.selectedDate
        titleToolbar.setOnClickListener(null)
        return super.onSupportNavigateUp()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Cancelled results change nothing. Both known codes reload the day; for the task-form
        // code the open dialog first reloads its categories.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == requestSettings) onDone()
        if (requestCode == requestTaskForm) {
            taskForm.loadCategories()
            onDone()
        }
    }

    /**
     * Back first leaves date-picker mode, then collapses an expanded sheet, then returns the strip
     * to today; only after that does it leave the activity.
     */
    override fun onBackPressed() {
        if (horizontalCalendar.calendarView.visibility != View.VISIBLE) {
            onSupportNavigateUp()
        } else if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        } else if (Calendar.getInstance()[Calendar.DAY_OF_MONTH] != horizontalCalendar.selectedDate[Calendar.DAY_OF_MONTH]) {
            horizontalCalendar.goToday(false)
        } else super.onBackPressed()
    }
    
    /**
     * A behavior is looked up from constraintSheet on every read, so it is only usable after
     * onCreate has found that view.
     */
    val bottomSheetBehavior: BottomSheetBehavior<NestedScrollView>
        get() = BottomSheetBehavior.from(constraintSheet)

    /**
     * Does nothing until showOnboardingPrompt has created the prompt. Otherwise it moves the strip
     * to today if needed and shows the prompt after refreshDelay.
     */
    fun onBoardClick(v: View){
        if(::onboardCreate.isInitialized) {
            if (Calendar.getInstance()[Calendar.DAY_OF_MONTH] != horizontalCalendar.selectedDate[Calendar.DAY_OF_MONTH]) {
                horizontalCalendar.goToday(false)
            }
            Handler().postDelayed({ onboardCreate.show()
            }, refreshDelay)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // The strip is built before the views are found, so horizontalCalendar exists for all
        // later listeners and for back handling.
        setupHorizontalCalendar()

        execute { syncTasksToDatabase(baseContext) }

        recyclerTask = findViewById(R.id.rv_list)
        btnDatePicker = findViewById(R.id.btn_right_header)
        btnDatePicker.setOnClickListener{ showDatePicker() }
        recyclerCategory = findViewById(R.id.recycler_category)
        toolBar = findViewById(R.id.toolbar)
        setSupportActionBar(toolBar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.setDisplayShowHomeEnabled(false)

        titleToolbar = findViewById(R.id.title_toolbar)
        titleToolbar.setOnClickListener(null)
        
        progressBarIndicador = findViewById(R.id.progress_bar)
        frameRoot = findViewById(R.id.frameLayout)
        progressBarFootGeneral = findViewById(R.id.progress_id)
        txGeneralPercent = findViewById(R.id.tx_general_percent)
        constraintSheet = findViewById(R.id.nested_bars)
        // Categories are read synchronously here and shared by both adapters; each adapter starts
        // with an empty task list, filled by the first reload.
        val categories = SimTaskApp.getDatabase()?.taskDao?.getCategoriesStatsBars(0) as ArrayList<Category>

        recyclerTask.layoutManager = LinearLayoutManager(this)
        recyclerCategory.layoutManager = LinearLayoutManager(this)
        
        adapter = TaskListAdapter(ArrayList(), categories, this, this)
        recyclerTask.adapter = adapter
        stateBarsAdapter = CategoryProgressAdapter(ArrayList(), categories, baseContext)
        recyclerCategory.setHasFixedSize(true)
        recyclerCategory.isNestedScrollingEnabled = false
        recyclerCategory.adapter = stateBarsAdapter

        selectedDate = Calendar.getInstance()
        // Passing refreshDelay makes this first load also show the onboarding prompt.
        reloadTasks(refreshDelay)

        // An "action" extra of 1 opens a blank new-task form for the current time straight away.
        if (intent.getIntExtra("action", 0) == 1) {
            val model = TaskModel("", 0, 0L, 0L, false, 0, "", 0,0,false,0, "", 0L)
            val currentTime = Calendar.getInstance()
            taskForm = TaskEditDialog(currentTime, model).apply {
                attachTaskListener(this@MainActivity)
                show(this@MainActivity.supportFragmentManager, this.dialogTag)
            }
        }

        // A multiple-item share is filtered per URI inside loadSharedImages. A single share is
        // accepted only when the intent's own type starts with "image/".
        if (Intent.ACTION_SEND_MULTIPLE == intent.action && intent.type != null) {
            loadSharedImages(intent, true)
        }

        if (Intent.ACTION_SEND == intent.action && intent.type != null) {
            if (intent.type!!.startsWith("image/")) {
                loadSharedImages(intent, false)
            }
        }
    }
    
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.home_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null) {
            // Manage categories and preferences both use requestSettings, so returning OK from
            // either reloads the current day.
            if (item.itemId == R.id.manage_categories) {
                onManageCategories(requestSettings)
            }
            if (item.itemId == R.id.preferences) {
                val intent = Intent(this, PreferencesActivity::class.java)
                startActivityForResult(intent, requestSettings)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Calendar permission request
        if (requestCode == 182) {
            // The warning shows only when there are more than one result and the first two are
            // both denied. Any other outcome sets sync_calendar, including one grant with one
            // denial, or an empty result array. Example: [granted, denied] sets the flag.
            if (grantResults.size > 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED
                && grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(baseContext, getString(R.string.warning_not_granted_permission_calendar), Toast.LENGTH_LONG).show()
            } else RatePreferences.instance.setFlag(this, "sync_calendar", true)
            // Reloads with refreshDelay in every case for this code, which also triggers the
            // onboarding prompt check in reloadTasks.
            reloadTasks(refreshDelay)
        }
    }
}
