/*
 * Edits or creates one task in a bottom sheet form, saves it through the app database's taskDao,
 * and schedules or cancels its repeating alarm. setupDialog binds the layout, fills the fields
 * from taskModel and wires every listener. The date picker, the TimeRangeDialogFragment callbacks
 * and onRangeCleared all change the shared dateFrom and dateTo calendars, and save later reads
 * them as the start and end timestamps. Categories load through an AsyncTask that installs
 * spinnerCategoryAdapter, and the repeat spinner is rebuilt when the date changes because its
 * labels depend on the weekday and day of month. The caller must pass a TaskEventListener through
 * attachTaskListener before the fragment is created, because every finished save or delete reports
 * to it.
 */
package com.eldevan.simtask.timepicker

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.AdapterView
import android.widget.DatePicker
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import com.eldevan.simtask.R
import com.eldevan.simtask.SimTaskApp
import com.eldevan.simtask.view.adapter.SpinnerCategoryAdapter
import com.eldevan.simtask.adapters.ImageAdapter
import com.eldevan.simtask.view.adapter.SpinnerAdapter
import com.eldevan.simtask.executor.AppUtils
import com.eldevan.simtask.executor.TaskEventListener
import com.eldevan.simtask.preferences.RatePreferences
import com.eldevan.simtask.model.database.tables.Category
import com.eldevan.simtask.model.database.tables.DateTaskModel
import com.eldevan.simtask.model.database.tables.CategoryModel
import com.eldevan.simtask.model.database.tables.ImageOfTaskModel
import com.eldevan.simtask.model.database.tables.TaskModel
import com.eldevan.simtask.model.notification.AlarmReceiver
import com.eldevan.simtask.model.notification.AlarmScheduler
import com.eldevan.simtask.view.activities.ImageVisualizerActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.rengwuxian.materialedittext.MaterialEditText
import java.util.Calendar

/**
 * A taskModel with idTask 0 means a new task, and any other id puts the form in edit mode with a
 * delete button. dateFrom is changed in place by the pickers, so a Calendar passed in by the
 * caller changes with it. A non-empty listOfImages seeds the image list in place of the images
 * stored for the task's date.
 */
class TaskEditDialog(
    var dateFrom: Calendar = Calendar.getInstance(),
    private var taskModel: TaskModel = TaskModel(), rate: Int = 0,
    private var listOfImages: ArrayList<DateTaskModel> = arrayListOf()
) : BottomSheetDialogFragment(), TimeRangeDialogFragment.TimeRangeListener,
    ImageAdapter.ImageListener {

    lateinit var edName: MaterialEditText
    lateinit var edDescription: MaterialEditText
    lateinit var edWhen: EditText
    lateinit var edHour: EditText
    lateinit var edAddImage: EditText
    lateinit var spRepeat: Spinner
    lateinit var spCategory: Spinner
    lateinit var btnSave: TextView
    lateinit var btnDelete: TextView
    lateinit var linearRoot: LinearLayout
    /**
     * Assigned only in CategoryLoader.onPostExecute, so the save and delete handlers that read it
     * need the category load to have finished.
     */
    lateinit var spinnerCategoryAdapter: SpinnerCategoryAdapter
    /**
     * Replaced each time populateRepeatSpinner rebuilds the list; save reads the chosen label from
     * it for the CREATE_TASK event.
     */
    lateinit var spinnerWhenAdapter: SpinnerAdapter
    lateinit var listImages: RecyclerView
    /**
     * Set only by attachTaskListener; onCreate checks it to detect a form that was recreated
     * without its caller.
     */
    lateinit var taskListener: TaskEventListener
    lateinit var imageListAdapter: ImageAdapter
    /**
     * Created in setupDialog as a clone of dateFrom, so dateSetListener and the time callbacks
     * must not run before setupDialog.
     */
    private lateinit var dateTo: Calendar
    /**
     * Sent with the image chooser; onActivityResult accepts results only when their request code
     * matches this value.
     */
    val imageRequestCode = 129
    val dialogTag = "TaskEditDialog"

    /**
     * Copies the picked day, month and year into both calendars but keeps their times, so a chosen
     * time range keeps its hours when only the date changes.
     */
    var dateSetListener = object : DatePickerDialog.OnDateSetListener {
        override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
            // Month is zero-based, so index 2 becomes "03", and index 9 fails the test and becomes
            // "10" without padding.
            val realMonth = if (month < 9) "0${month + 1}" else (month + 1).toString()
            // Day 7 becomes "07"; days from 10 up are used as they are.
            val realDay = if (dayOfMonth < 10) "0" + dayOfMonth else dayOfMonth.toString()
            dateFrom.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            dateFrom.set(Calendar.MONTH, month)
            dateFrom.set(Calendar.YEAR, year)
            dateTo.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            dateTo.set(Calendar.MONTH, month)
            dateTo.set(Calendar.YEAR, year)
            // Seconds and milliseconds are set to zero so the stored timestamps fall on whole
            // minutes.
            dateFrom.set(Calendar.SECOND, 0)
            dateFrom.set(Calendar.MILLISECOND, 0)
            dateTo.set(Calendar.SECOND, 0)
            dateTo.set(Calendar.MILLISECOND, 0)
            // A range that crosses midnight, such as 22:00 to 01:00, ends earlier than it starts
            // once both get the same date, so the end moves to the next day.
            if (dateFrom.timeInMillis > dateTo.timeInMillis) {
                dateTo.add(Calendar.DAY_OF_MONTH, 1)
            }
            // Shown as day/month/year; for example, day 7 with month index 2 gives "07/03/"
            // followed by the year.
            edWhen.setText(String.format("%s/%s/%s", realDay, realMonth, year))
            // The repeat labels name the weekday and the day of month, so they are rebuilt for the
            // new date.
            refreshRepeatSpinner()
        }
    }

    /**
     * A form that the fragment manager recreated has lost its task, dates and listener, so it
     * closes instead of saving wrong data or failing on save.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!this::taskListener.isInitialized) {
            showsDialog = false
            dismiss()
        }
    }

    /**
     * Binds all views before setting any listener, and clones dateTo before the listeners that use
     * it can fire.
     */
    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {

        val contentView = View.inflate(context, R.layout.dialog_register, null)
        dialog.setContentView(contentView)
        val window = dialog.window
        val bottomSheet = window?.findViewById<FrameLayout?>(R.id.design_bottom_sheet) as FrameLayout
        bottomSheet.setBackgroundResource(R.drawable.foot_background)
        linearRoot = contentView.findViewById(R.id.linear)
        edName = contentView.findViewById(R.id.ed_task_name)
        edAddImage = contentView.findViewById(R.id.ed_add_images)
        edName.setText(taskModel.name)
        edDescription = contentView.findViewById<MaterialEditText>(R.id.ed_task_description)
        edDescription.setText(taskModel.description)
        listImages = contentView.findViewById<RecyclerView>(R.id.list_images)
        edWhen = contentView.findViewById(R.id.ed_date)
        // TYPE_NULL keeps the soft keyboard from opening on these fields; their text is set only
        // by pickers and handlers.
        edWhen.setInputType(InputType.TYPE_NULL)
        edAddImage.setInputType(InputType.TYPE_NULL)
        edHour = contentView.findViewById(R.id.ed_time)
        edHour.setInputType(InputType.TYPE_NULL)
        spRepeat = contentView.findViewById(R.id.sp_repeat)
        spCategory = contentView.findViewById(R.id.sp_category)
        btnSave = contentView.findViewById(R.id.btn_save)
        btnDelete = contentView.findViewById(R.id.btn_remove)

        // The adapter starts with the images passed to the constructor; the block at the end of
        // this method may replace them with the images stored for the task's date.
        imageListAdapter = ImageAdapter(requireContext(), listOfImages, this)
        listImages.setAdapter(imageListAdapter)
        // dateTo starts equal to dateFrom, so a new task has a zero-length range until a time
        // range is chosen.
        dateTo = dateFrom.clone() as Calendar
        // A non-zero idTask marks an existing task: its stored date text and both timestamps
        // replace the defaults and overwrite whatever dateFrom the caller passed.
        if (taskModel.idTask != 0) {
            btnDelete.setVisibility(View.VISIBLE)
            edWhen.setText(taskModel.date)
            dateFrom.setTimeInMillis(taskModel.timestamp)
            dateTo.setTimeInMillis(taskModel.finaltimestamp)
            // The time field is filled only when the task stored an hour; it shows a range when
            // the two times differ by minute and only the start time otherwise.
            if (taskModel.isHasHour) {
                if (AppUtils.isDifferentMinute(dateFrom, dateTo)) {
                    edHour.setText(AppUtils.formatTime(dateFrom) + " ~ " + AppUtils.formatTime(dateTo))
                } else {
                    edHour.setText(AppUtils.formatTime(dateFrom))
                }
                edHour.setVisibility(View.VISIBLE)
            }
        } else {
            // A new task shows the date of dateFrom as it was passed in.
            edWhen.setText(AppUtils.formatDateText(dateFrom))
        }

        edWhen.setOnClickListener (object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The picker opens on dateFrom's current day, month and year.
                DatePickerDialog(
                    activity!!, dateSetListener,
                    dateFrom.get(Calendar.YEAR), dateFrom.get(Calendar.MONTH),
                    dateFrom.get(Calendar.DAY_OF_MONTH)
                ).apply {
                    val minDate = Calendar.getInstance()
                    // minDate is now minus one second, which keeps today selectable while earlier
                    // days are blocked.
                    datePicker.minDate = minDate.timeInMillis - 1000
                }.show()
            }
        })
        edHour.setOnClickListener (object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.apply {
                    supportFragmentManager?.apply {
                        // The time dialog gets the same dateFrom and dateTo objects and reports
                        // back through onRangeSelected or onRangeCleared on this fragment.
                        val dialogFragment = TimeRangeDialogFragment(
                            requireContext(),
                            dateFrom, dateTo, this@TaskEditDialog
                        )
                        dialogFragment.show(this, "")
                    }
                }
            }
        })

        val billingManager = SimTaskApp.getBillingManager(activity!!.baseContext)!!
        // Without a subscription only the hint colour of the add-image field changes; its click
        // handler does not look at the subscription.
        if (!billingManager.isSubscribed) {
            edAddImage.setHintTextColor(ContextCompat.getColor(requireContext(), R.color.gold_partneer))
        }
        edAddImage.setOnClickListener (object : View.OnClickListener {
            override fun onClick(v: View?) {
                // PERMISSION_GRANTED is 0 and the denial values are negative, so the sum is 0 only
                // when both read and write are granted; 0 + -1 gives -1 and asks again.
                if (PermissionChecker.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) + PermissionChecker.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    // Request code 111 is checked in onRequestPermissionsResult; after granting,
                    // the user has to tap the field again.
                    requestPermissions(
                        arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ), 111
                    )
                } else {
                    val intent = Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.setType("image/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    // With multiple selection allowed the chooser can return several images in
                    // clipData, which onActivityResult handles separately from a single pick.
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                    startActivityForResult(
                        Intent.createChooser(intent, "Select Picture"),
                        imageRequestCode
                    );
                }
            }
        })
        // The loader runs asynchronously, so the category spinner stays empty until its
        // onPostExecute runs.
        loadCategories()
        // Builds the repeat entries for the starting dateFrom and selects the stored repeatType.
        refreshRepeatSpinner()
        btnDelete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The delete path builds the same entry as save, with both millisecond fields at
                // 0; the entry is passed to deleteTask and its name goes to the DELETE_TASK
                // event.
                val imageOfTask = ImageOfTaskModel(
                    taskModel.idTask,
                    edName.getText().toString(),
                    spinnerCategoryAdapter.getItem(spCategory.getSelectedItemPosition()).idCategory,
                    edHour.text.length > 0,
                    spRepeat.getSelectedItemPosition(),
                    0,
                    0
                )
                // Rows are removed in this order: images by the task's idDate, then the task's
                // dates by idTask, then the task entry itself.
                SimTaskApp.getDatabase()?.taskDao?.deleteImagesOfDate(taskModel.idDate)
                SimTaskApp.getDatabase()?.taskDao?.deleteDatesOfTask(taskModel.idTask)
                SimTaskApp.getDatabase()?.taskDao?.deleteTask(imageOfTask)
                // The alarm is cancelled under taskModel.idTask, the same id used by
                // scheduleRepeatingAlarm when this task was edited.
                AlarmScheduler.cancelAlarm(context!!, AlarmReceiver::class.java, taskModel.idTask)
                // The listener is told only after the database calls, and the sheet closes last.
                taskListener.onDone()
                taskListener.onEvent(imageOfTask.name, "DELETE_TASK")
                dialog?.dismiss()
            }
        })
        btnSave.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The entry carries the chosen category id, whether a time was set (judged by a
                // non-empty time field) and the repeat index, which the fixed order in
                // populateRepeatSpinner maps to a repeat kind.
                val imageOfTask = ImageOfTaskModel(
                    taskModel.idTask,
                    edName.getText().toString(),
                    spinnerCategoryAdapter.getItem(spCategory.getSelectedItemPosition()).idCategory,
                    edHour.text.length > 0,
                    spRepeat.getSelectedItemPosition(),
                    dateFrom.getTimeInMillis(),
                    0
                )
                // Keeps taskModel.idDate and isChecked, so an edit updates the existing date row
                // without clearing its checked state.
                val categoryModel = CategoryModel(
                    taskModel.idDate,
                    edWhen.text.toString(),
                    dateFrom.timeInMillis,
                    dateTo.timeInMillis,
                    taskModel.idTask,
                    taskModel.isChecked,
                    edDescription.text.toString()
                )
                // calendar is set to the start time and passed, with the repeat chosen in sp_repeat,
                // to getRepeatIntervalMillis, so the interval follows the chosen start date.
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = categoryModel.timestamp
                // An empty name blocks saving: focus moves to the name field with an error, and
                // the sheet stays open.
                if (edName.text!!.length > 0) {
                    if (taskModel.idTask != 0) {
                        SimTaskApp.getDatabase()?.taskDao?.updateTask(imageOfTask)
                        SimTaskApp.getDatabase()?.taskDao?.updateDate(categoryModel)
                        // The stored images of the date are deleted and the adapter's list is
                        // inserted again, so the saved set matches the list on screen, removals
                        // included.
                        SimTaskApp.getDatabase()?.taskDao?.deleteImagesOfDate(taskModel.idDate)
                        if (imageListAdapter.images.size > 0) {
                            SimTaskApp.getDatabase()?.taskDao?.insertImages(imageListAdapter.images)
                        }
                        // An edit reschedules under the existing task id at the new start time.
                        AlarmScheduler.scheduleRepeatingAlarm(
                            categoryModel.timestamp, AlarmReceiver::class.java,
                            activity!!.baseContext,
                            imageOfTask.idTask,
                            AlarmScheduler.getRepeatIntervalMillis(
                                spRepeat.selectedItemPosition,
                                calendar
                            )
                        )
                        taskListener.onDone()
                        taskListener.onEvent(imageOfTask.name, "EDIT_TASK")
                    } else {
                        SimTaskApp.getDatabase()?.taskDao?.insertTask(imageOfTask)
                        // The last task id read after insertTask is used as the new task's id for
                        // the date row and for its alarm.
                        val newTaskId = SimTaskApp.getDatabase()?.taskDao?.getLastTaskId() as Int
                        // The new date row gets id 0 and an unchecked state, and points at
                        // newTaskId because taskModel.idTask is still 0.
                        val newCategoryModel = CategoryModel(
                            0,
                            edWhen.text.toString(),
                            dateFrom.timeInMillis,
                            dateTo.timeInMillis,
                            newTaskId,
                            false,
                            edDescription.text.toString()
                        )
                        SimTaskApp.getDatabase()?.taskDao?.insertDate(newCategoryModel)
                        if (imageListAdapter.images.size > 0) {
                            // The last date id is read after insertDate, so it is the id of the
                            // row just inserted; every pending image is tagged with that value
                            // before insertion.
                            val id = SimTaskApp.getDatabase()?.taskDao?.getLastDateId() as Int
                            // Images picked before saving were tagged with taskModel.idDate, which
                            // is 0 for a new task, so they are tagged again here.
                            imageListAdapter.setIdDateForAll(id)
                            SimTaskApp.getDatabase()?.taskDao?.insertImages(imageListAdapter.images)
                        }
                        // categoryModel.timestamp equals dateFrom's millis, the same start value
                        // stored in newCategoryModel.
                        AlarmScheduler.scheduleRepeatingAlarm(
                            categoryModel.timestamp, AlarmReceiver::class.java,
                            activity!!.baseContext,
                            newTaskId,
                            AlarmScheduler.getRepeatIntervalMillis(
                                spRepeat.selectedItemPosition,
                                calendar
                            )
                        )
                        // Only new tasks count toward the created-tasks total; edits do not.
                        RatePreferences.instance.incrementCreatedTasks(requireContext())
                        taskListener.onDone()
                        // Creation reports more than an edit does: the hour flag, the repeat label
                        // from spinnerWhenAdapter and the category name.
                        taskListener.onTaskEvent(
                            imageOfTask.name,
                            imageOfTask.isHasHour,
                            spinnerWhenAdapter.getItemText(spRepeat.selectedItemPosition),
                            spinnerCategoryAdapter.getItem(spCategory.selectedItemPosition).name,
                            "CREATE_TASK"
                        )
                    }
                    dialog?.dismiss()
                } else {
                    edName.requestFocus()
                    edName.error = getString(R.string.put_a_name_of_task)
                }
            }
        })

        spRepeat.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parentView: AdapterView<*>,
                    selectedItemView: View,
                    position: Int,
                    id: Long
                ) {
                    // Index 0 is the one-time entry, so only repeating choices go further; a start
                    // date whose day of month equals today's returns early. Only DAY_OF_MONTH is
                    // compared, so the same day number in another month also returns.
                    if (position > 0) {
                        if (dateFrom.get(Calendar.DAY_OF_MONTH) == Calendar.getInstance()
                                .get(Calendar.DAY_OF_MONTH)
                        )
                            return;
                        // Once the "warning_isshow" flag is stored, later selections do nothing
                        // here, so the transition runs at most once while that preference stays
                        // set.
                        if (!RatePreferences.instance.getFlag(
                                selectedItemView.context,
                                "warning_isshow"
                            )
                        ) {
                            RatePreferences.instance.setFlag(
                                selectedItemView.context,
                                "warning_isshow",
                                true
                            )
                            TransitionManager.beginDelayedTransition(linearRoot)
                        }
                    }
                }

                override fun onNothingSelected(parentView: AdapterView<*>) {
                }
            }
        // Images passed to the constructor take precedence; stored images load only when none were
        // passed and the task has a date row, and the list stays hidden if the query returns none.
        if (listOfImages.size > 0) {
            listImages.setVisibility(View.VISIBLE)
        } else if (taskModel.idDate != 0) {
            val images =
                SimTaskApp.getDatabase()?.taskDao?.getImagesOfDate(taskModel.idDate) as ArrayList<DateTaskModel>
            if (images.isNotEmpty()) {
                listImages.setVisibility(View.VISIBLE)
                imageListAdapter.images = images
                imageListAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Must be called before the fragment is created, because onCreate closes the form when no
     * listener is set.
     */
    fun attachTaskListener(taskListener: TaskEventListener) {
        this.taskListener = taskListener
    }

    /**
     * Reads categories off the main thread, then on the main thread adds the two fixed entries and
     * installs the category spinner.
     */
    @SuppressLint("StaticFieldLeak")
    internal inner class CategoryLoader constructor(private var context: Context) :
        AsyncTask<Category, Int, ArrayList<Category>>() {

        override fun doInBackground(vararg p0: Category?): ArrayList<Category> {
            val list = SimTaskApp.getDatabase()?.taskDao?.getCategoriesStatsBars(0)
            return list as ArrayList<Category>
        }

        override fun onPostExecute(result: ArrayList<Category>) {
            super.onPostExecute(result)
            // Putting the "nothing" entry first, with id 0, moves every loaded category up one
            // index; findCategoryPosition searches this final list, so it returns the moved index.
            result.add(
                0, Category(
                    0, context.getString(R.string.nothing),
                    true, 0
                )
            )
            // Last entry opens category management
            result.add(
                Category(
                    99999999,
                    context.getString(R.string.manage_categories), true, 0
                )
            )
            spinnerCategoryAdapter = SpinnerCategoryAdapter(context, result)
            spCategory.setAdapter(spinnerCategoryAdapter)
            // The starting selection is set before the listener is attached.
            spCategory.setSelection(findCategoryPosition(result))
            spCategory.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parentView: AdapterView<*>,
                    selectedItemView: View,
                    position: Int,
                    id: Long
                ) {
                    // The last entry is never kept as a choice: the selection goes back to the
                    // task's category, and the listener is asked to open category management with
                    // 101.
                    if (position == spinnerCategoryAdapter.count - 1) {
                        spCategory.setSelection(findCategoryPosition(result))
                        taskListener.onManageCategories(101)
                    }
                }

                override fun onNothingSelected(parentView: AdapterView<*>) {}
            }
        }
    }

    /**
     * Passes the activity as the loader's context, so the fragment must be attached when this
     * runs.
     */
    fun loadCategories() {
        CategoryLoader(activity!!).execute()
    }

    /**
     * Returns the first index whose idCategory equals taskModel.type, or 0, the "nothing" entry,
     * when none matches; with type 5 and ids [0, 3, 5, 99999999] it returns 2.
     */
    fun findCategoryPosition(result: ArrayList<Category>): Int {
        for (i in 0 until result.size) {
            if (result.get(i).idCategory == taskModel.type)
                return i;
        }
        return 0
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is used only when it answers the image chooser, ends with RESULT_OK and
        // carries data.
        if (requestCode == imageRequestCode && resultCode == Activity.RESULT_OK && null != data) {
            // Several picks arrive in clipData and a single pick in data; each URI is tagged with
            // taskModel.idDate.
            if (data.clipData != null) {
                val clipData = data.clipData!!
                for (i in 0 until clipData.itemCount) {
                    val uri = data.getClipData()?.getItemAt(i)?.getUri()
                    imageListAdapter.addImage(uri, taskModel.idDate)
                }
            } else if (data.getData() != null) {
                imageListAdapter.addImage(data.getData(), taskModel.idDate)
            }
            // The list is shown even when neither branch added an image.
            listImages.setVisibility(View.VISIBLE)
        }
    }

    /**
     * force defaults to true; onRangeSelected passes false, so a time change leaves the entries
     * and the selection as they were.
     */
    private fun refreshRepeatSpinner(force: Boolean = true) {
        populateRepeatSpinner(
            dateFrom.get(Calendar.DAY_OF_WEEK),
            dateFrom.get(Calendar.DAY_OF_MONTH), force
        )
    }

    /**
     * Entries are ordered once, every day, weekly on this weekday, monthly on this day, then a
     * weekday-only option that is added only when the date is not on a weekend. The selected index
     * is stored as repeatType, so this order must stay fixed.
     */
    fun populateRepeatSpinner(dayOfWeek: Int, dayOfMonth: Int, forceNewValues: Boolean) {
        // With forceNewValues false nothing is rebuilt, and the spinner keeps its current adapter.
        if (!forceNewValues) return;
        val list = ArrayList<String>()
        list.add(getString(R.string.once))
        list.add(getString(R.string.everyday))
        list.add(
            String.format(
                getString(R.string.always_on), AppUtils.getDayOfWeekName(
                    dayOfWeek,
                    resources
                )
            )
        )
        list.add(
            String.format(
                getString(R.string.everyday_on), dayOfMonth
            )
        )
        // A weekday date gives five entries (indices 0 to 4) and a weekend date gives four.
        if (!AppUtils.isWeekend(dayOfWeek)) {
            list.add(getString(R.string.week))
        }
        spinnerWhenAdapter = SpinnerAdapter(this.context!!, list)
        spRepeat.setAdapter(spinnerWhenAdapter)
        // A stored repeatType past the end of the list, such as 4 on a weekend date with four
        // entries, is not selected by this call.
        if (taskModel.repeatType < list.size) spRepeat.setSelection(taskModel.repeatType)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked, and for request 111 that is WRITE_EXTERNAL_STORAGE; an
        // empty result or another request code also shows the warning text.
        val text = if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED
            || requestCode != 111
        )
            "This application can be have some problems without your permissions."
        else
            "All Right, try to open again!"
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show()
    }

    /**
     * Copies the millis rather than the objects, so dateFrom and dateTo stay the instances shared
     * with the time dialog and the date listener.
     */
    override fun onRangeSelected(calendarFrom: Calendar, calendarTo: Calendar, hasRange: Boolean) {
        dateFrom.timeInMillis = calendarFrom.timeInMillis
        dateTo.timeInMillis = calendarTo.timeInMillis
        // Values are padded to two digits, so hour 9 and minute 5 show as "09:05".
        val hourFrom =
            if (dateFrom.get(Calendar.HOUR_OF_DAY) < 10) "0" + dateFrom.get(Calendar.HOUR_OF_DAY) else "" + dateFrom.get(
                Calendar.HOUR_OF_DAY
            )
        val minuteFrom =
            if (dateFrom.get(Calendar.MINUTE) < 10) "0" + dateFrom.get(Calendar.MINUTE) else "" + dateFrom.get(
                Calendar.MINUTE
            )
        val hourTo =
            if (dateTo.get(Calendar.HOUR_OF_DAY) < 10) "0" + dateTo.get(Calendar.HOUR_OF_DAY) else "" + dateTo.get(
                Calendar.HOUR_OF_DAY
            )
        val minuteTo =
            if (dateTo.get(Calendar.MINUTE) < 10) "0" + dateTo.get(Calendar.MINUTE) else "" + dateTo.get(
                Calendar.MINUTE
            )
        // Without a range only the start is shown, though dateTo still holds the end value from
        // the picker.
        if (hasRange) {
            edHour.setText(String.format("%s:%s ~ %s:%s", hourFrom, minuteFrom, hourTo, minuteTo))
        } else {
            edHour.setText(String.format("%s:%s", hourFrom, minuteFrom))
        }
        // Passing false keeps the repeat list, since its labels depend only on the date.
        refreshRepeatSpinner(false)
    }

    /**
     * Resets hour, minute and day of month in both calendars to the current ones and leaves month
     * and year alone; clearing the field makes save store isHasHour as false.
     */
    override fun onRangeCleared() {
        dateTo.set(Calendar.HOUR_OF_DAY, Calendar.getInstance().get(Calendar.HOUR_OF_DAY))
        dateFrom.set(Calendar.HOUR_OF_DAY, Calendar.getInstance().get(Calendar.HOUR_OF_DAY))
        dateTo.set(Calendar.MINUTE, Calendar.getInstance().get(Calendar.MINUTE))
        dateFrom.set(Calendar.MINUTE, Calendar.getInstance().get(Calendar.MINUTE))
        dateTo.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
        dateFrom.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
        edHour.setText("")
    }

    /**
     * Uses the same permission check as adding images; once permissions are granted, the viewer
     * gets the clicked position under "pos" and the list under "list".
     */
    override fun onImageClick(listOfImages: ArrayList<DateTaskModel>, position: Int) {
        if (PermissionChecker.checkSelfPermission(
                requireContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) + PermissionChecker.checkSelfPermission(
                requireContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ), 111
            )
        } else {
            val visualizerIntent = Intent(activity, ImageVisualizerActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("pos", position)
            bundle.putParcelableArrayList("list", listOfImages)
            visualizerIntent.putExtras(bundle)
            startActivity(visualizerIntent)
        }
    }

    /**
     * Asks for confirmation, and the image is removed only on the positive button; the list hides
     * when its last image goes, and the method returns false in every case.
     */
    override fun onImageLongClick(
        imageOfTaskModel: DateTaskModel,
        position: Int
    ): Boolean {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(getString(R.string.remove_image))
        builder.setMessage(getString(R.string.remove_image_des))
        builder.setNegativeButton(
            getString(R.string.cancel),
            DialogInterface.OnClickListener { _, _ -> }
        )
        builder.setPositiveButton(
            getString(R.string.remove),
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    imageListAdapter.removeImage(imageOfTaskModel, position)
                    if (imageListAdapter.images.size == 0) {
                        listImages.setVisibility(View.GONE)
                    }
                }
            })
        builder.create()
        builder.show()
        return false
    }
}
