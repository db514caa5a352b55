/*
 * Shows one-time coach-mark prompts that point at a screen element and explain it, each gated by a
 * boolean flag in RatePreferences that is cleared before the prompt appears. The three public show
 * methods check their flag, clear it and then build prompts. Two of them use createPrompt for the
 * shared styling, while the first-task tutorial posts a delayed Runnable that styles two prompts
 * itself and chains them in a MaterialTapTargetSequence. Auto dismiss and auto finish are turned
 * off, so the prompts close only through the listeners, which call finish() when the focal area is
 * pressed.
 */
package com.eldevan.simtask.executor

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.recyclerview.widget.RecyclerView

import com.eldevan.simtask.R
import com.eldevan.simtask.preferences.RatePreferences
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetSequence
import uk.co.samuelwall.materialtaptargetprompt.extras.backgrounds.RectanglePromptBackground
import uk.co.samuelwall.materialtaptargetprompt.extras.focals.RectanglePromptFocal

object CoachTutorial {
    /**
     * Shared by every prompt built through createPrompt; with auto finish off, this listener is
     * what closes the prompt once the user taps the highlighted target.
     */
    private object PromptDismissListener : MaterialTapTargetPrompt.PromptStateChangeListener {
        override fun onPromptStateChanged(prompt: MaterialTapTargetPrompt, state: Int) {
            // Only state 3 (focal pressed) calls finish(); every other state is ignored.
            if (state == MaterialTapTargetPrompt.STATE_FOCAL_PRESSED) {
                prompt.finish()
            }
        }
    }

    /**
     * Returns the raw data of the resolved theme value, which for a colour attribute is its packed
     * ARGB int; if the attribute does not resolve, the fresh TypedValue's data of 0 comes back.
     * Passing true follows references, so an attribute that points at a colour resource yields
     * that colour.
     */
    fun resolveThemeColor(context: Context, attr: Int): Int {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(attr, typedValue, true)
        return typedValue.data
    }

    // prompt de tutorial com o estilo padrão do app
    private fun createPrompt(activity: Activity, targetId: Int, title: String, description: String): MaterialTapTargetPrompt.Builder {
        // Returns the builder unshown so callers can swap the background or focal before show();
        // targetId must be the id of a view in this activity.
        val prompt = MaterialTapTargetPrompt.Builder(activity).apply {
            setTarget(targetId)
            setPrimaryText(title)
            setSecondaryText(description)
            setSecondaryTextColour(ContextCompat.getColor(activity, R.color.black))
            // With both off, neither an outside tap nor a tap on the target closes the prompt by
            // itself, so the listener's finish() is the only way out.
            setAutoDismiss(false)
            setAutoFinish(false)
            setPrimaryTextTypeface(ResourcesCompat.getFont(activity, R.font.productsansbold))
            setSecondaryTextTypeface(ResourcesCompat.getFont(activity, R.font.productsansregular))
            // Swallows touches outside the prompt, so the screen beneath cannot be used while the
            // prompt is up.
            setCaptureTouchEventOutsidePrompt(true)
            setBackgroundColour(resolveThemeColor(activity, R.attr.colorPrimary))
            setPromptStateChangeListener(PromptDismissListener)
        }
        return prompt
    }

    fun showCreateCategoryCoach(ctx: Activity, targetId: Int) {
        // Returns early, without showing anything, once this flag reads false.
        if(!RatePreferences.instance.getFlag(ctx, "coach_how_to_create_category", true)) return

        // Cleared before the prompt is built, so the tutorial is not offered again even if the
        // user leaves without pressing the focal area.
        RatePreferences.instance.setFlag(ctx, "coach_how_to_create_category", false)

        val title = ctx.getString(R.string.custom_categories)
        val description = ctx.getString(R.string.custom_categories_description)

        val tutorial = createPrompt(ctx, targetId, title, description).apply {
            // The rectangle background and focal replace the library's default shapes for this
            // prompt only.
            setPromptBackground(RectanglePromptBackground())
            setPromptFocal(RectanglePromptFocal())
        }

        tutorial.show()
    }
    fun showFirstTaskCoach(ctx: Activity, recyclerTask:RecyclerView){
        if(!RatePreferences.instance.getFlag(ctx, "coach_first_task_created", true)) return

        RatePreferences.instance.setFlag(ctx, "coach_first_task_created", false)
        // The one-second wait gives the RecyclerView time to lay out the new row before run()
        // looks up position 0. Handler() binds to the calling thread's Looper, so this must be
        // called on a thread that has one, such as the main thread.
        val delay = 1000L
        Handler().postDelayed(FirstTaskCoachRunnable(recyclerTask, ctx), delay)
    }

    // sequência: título da primeira tarefa e depois as estatísticas
    private class FirstTaskCoachRunnable(private val recyclerTask:RecyclerView, private val activity:Activity): Runnable{

        /**
         * Finishes the title prompt on a focal press, and finishing it is what lets the sequence
         * move on to the stats prompt.
         */
        private object TaskPromptDismissListener : MaterialTapTargetPrompt.PromptStateChangeListener{
            override fun onPromptStateChanged(prompt: MaterialTapTargetPrompt, state: Int) {
                if (state == MaterialTapTargetPrompt.STATE_FOCAL_PRESSED) {
                    prompt.finish()
                }
            }

        }

        /**
         * Finishes the last prompt of the sequence on a focal press, which ends the tutorial.
         */
        private object StatsPromptDismissListener : MaterialTapTargetPrompt.PromptStateChangeListener{
            override fun onPromptStateChanged(prompt: MaterialTapTargetPrompt, state: Int) {
                if (state == MaterialTapTargetPrompt.STATE_FOCAL_PRESSED) {
                    prompt.finish()
                }
            }

        }
        override fun run(){

            // Throws if the RecyclerView has no layout manager set.
            val layoutManager = recyclerTask.layoutManager!!
            // The cast throws if findViewByPosition(0) returns null, so the list must have at least one row by the
            // time this runs.
            val firstView = layoutManager.findViewByPosition(0) as View
            val holderFirst = recyclerTask.getChildViewHolder(firstView)
            val view = holderFirst.itemView

            // Only this TextView's id is handed to the prompt below, which resolves the target by
            // that id.
            val title = view.findViewById<TextView>(R.id.tx_titletask)
            val sequence = MaterialTapTargetSequence()
            val tutoTitle = MaterialTapTargetPrompt.Builder(activity).apply {
                setTarget(title.id)
                setPrimaryText(activity.getString(R.string.title_tuto_firsttask))
                setSecondaryText(activity.getString(R.string.description_tuto_firsttask))
                setSecondaryTextColour(ContextCompat.getColor(activity, R.color.black))
                setAutoDismiss(false)
                setAutoFinish(false)
                setPrimaryTextTypeface(ResourcesCompat.getFont(activity, R.font.productsansbold))
                setSecondaryTextTypeface(ResourcesCompat.getFont(activity, R.font.productsansregular))
                setBackgroundColour(resolveThemeColor(activity, R.attr.colorPrimary))
                setCaptureTouchEventOutsidePrompt(true)
                setPromptStateChangeListener(TaskPromptDismissListener)
            }

            // The sequence shows prompts in the order added, starting the next one once the
            // previous is finished; the title prompt goes in as a created prompt and the stats
            // prompt as a builder.
            sequence.addPrompt(tutoTitle.create())

            val tutoStats = MaterialTapTargetPrompt.Builder(activity).apply {
                // Points at a view in the activity itself rather than at anything in the list
                // rows.
                setTarget(R.id.view2)
                setPrimaryText(activity.getString(R.string.your_stats))
                setSecondaryText(activity.getString(R.string.swipe_up_description))
                setSecondaryTextColour(ContextCompat.getColor(activity, R.color.black))
                setAutoDismiss(false)
                setAutoFinish(false)
                setPrimaryTextTypeface(ResourcesCompat.getFont(activity, R.font.productsansbold))
                setSecondaryTextTypeface(ResourcesCompat.getFont(activity, R.font.productsansregular))
                setCaptureTouchEventOutsidePrompt(true)
                setBackgroundColour(resolveThemeColor(activity, R.attr.colorPrimary))
                setPromptStateChangeListener(StatsPromptDismissListener)
                setAnimationInterpolator(FastOutSlowInInterpolator())
            }
            sequence.addPrompt(tutoStats)
            sequence.show()

        }

    }

    /**
     * Uses the same one-time gating as showCreateCategoryCoach under its own key, but keeps the
     * default prompt shapes from createPrompt.
     */
    fun showChangeDateCoach(ctx: Activity, targetId: Int) {
        if(!RatePreferences.instance.getFlag(ctx, "coach_how_to_change_date", true)) return

        RatePreferences.instance.setFlag(ctx, "coach_how_to_change_date", false)

        val title = ctx.getString(R.string.change_date)
        val description = ctx.getString(R.string.tap_to_search)

        createPrompt(ctx, targetId, title, description).show()
    }
}
