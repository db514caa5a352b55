package com.eldevan.simtask.executor

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.eldevan.simtask.R
import com.eldevan.simtask.preferences.RatePreferences

object CoachTutorial {
    private object PromptDismissListener : g.a.a.a.b_2.n {
        override fun a(prompt: g.a.a.a.b_2, state: Int) {
            // Only state 3 calls e(); every other state is ignored.
            if (state == 3) {
                prompt.e()
            }
        }
    }

    fun resolveThemeColor(context: Context, attr: Int): Int {
        val typedValue = TypedValue()
        // resolveRefs is true, so a reference attribute is followed to its final value; if the
        // attribute is not found, data stays 0.
        context.theme.resolveAttribute(attr, typedValue, true)
        return typedValue.data
    }

    // prompt de tutorial com o estilo padrão do app
    private fun createPrompt(activity: Activity, targetId: Int, title: String, description: String): g.a.a.a.b_2.m {
        val prompt = g.a.a.a.b_2.m(activity).apply {
            d(targetId)
            a(title)
            b(description)
            b(ContextCompat.getColor(activity, R.color.black))
            a(false)
            b(false)
            a(ResourcesCompat.getFont(activity, R.font.productsansbold))
            b(ResourcesCompat.getFont(activity, R.font.productsansregular))
            c(true)
            c(resolveThemeColor(activity, R.attr.colorPrimary))
            a(PromptDismissListener)
        }
        return prompt
    }

    fun showCreateCategoryCoach(ctx: Activity, targetId: Int) {
        // The flag defaults to true, so this coach shows only until the flag is first cleared;
        // with no stored value it shows.
        if(!RatePreferences.getFlag(ctx, "coach_how_to_create_category", true)) return

        // The flag is cleared before the prompt is built, so a failure while showing still means
        // it is never offered again.
        RatePreferences.setFlag(ctx, "coach_how_to_create_category", false)

        val title = ctx.getString(R.string.custom_categories)
        val description = ctx.getString(R.string.custom_categories_description)

        val tutorial = createPrompt(ctx, targetId, title, description).apply {
            a(g.a.a.a.h.g.b_2())
            a(g.a.a.a.h.h.b_2())
        }

        tutorial.K()
    }
    fun showFirstTaskCoach(ctx: Activity, recyclerTask:RecyclerView){
        if(!RatePreferences.getFlag(ctx, "coach_first_task_created", true)) return

        RatePreferences.setFlag(ctx, "coach_first_task_created", false)
        // The first task coach waits 1000 ms before reading the list, so the recycler has time to
        // lay out its first row.
        val delay = (1000).toLong()
        // The Handler is bound to the calling thread's looper, so this must be called from a
        // thread that has one.
        Handler().postDelayed(FirstTaskCoachRunnable(recyclerTask, ctx), delay)
    }

    // sequência: título da primeira tarefa e depois as estatísticas
    private class FirstTaskCoachRunnable(private val recyclerTask:RecyclerView, private val activity:Activity): Runnable{

        private object TaskPromptDismissListener : g.a.a.a.b_2.n{
            override fun a(prompt: g.a.a.a.b_2, state: Int) {
                if (state == 3) {
                    prompt.e()
                }
            }

        }

        private object StatsPromptDismissListener : g.a.a.a.b_2.n{
            override fun a(prompt: g.a.a.a.b_2, state: Int) {
                if (state == 3) {
                    prompt.e()
                }
            }

        }
        override fun run(){

            // This throws if the recycler has no layout manager when the runnable fires.
            val layoutManager = recyclerTask.layoutManager!!
            // The cast throws if c(0) returns null, so the list must have at least one row by the
            // time this runs.
            val firstView = layoutManager.c(0) as View
            val holderFirst = recyclerTask.getChildViewHolder(firstView)
            val view = holderFirst.itemView

            // The target is the title view inside the first row, found by the id of that view.
            val title = view.findViewById<TextView>(R.id.tx_titletask)
            val sequence = g.a.a.a.c_2()
            val tutoTitle = g.a.a.a.b_2.m(activity).apply {
                d(title.id)
                a(activity.getString(R.string.title_tuto_firsttask))
                b(activity.getString(R.string.description_tuto_firsttask))
                b(ContextCompat.getColor(activity, R.color.black))
                a(false)
                b(false)
                a(ResourcesCompat.getFont(activity, R.font.productsansbold))
                b(ResourcesCompat.getFont(activity, R.font.productsansregular))
                c(resolveThemeColor(activity, R.attr.colorPrimary))
                c(true)
                a(TaskPromptDismissListener)
            }

            // The title prompt is added first, so it comes before the stats prompt in the
            // sequence.
            sequence.a(tutoTitle.a())

            val tutoStats = g.a.a.a.b_2.m(activity).apply {
                d(R.id.view2)
                a(activity.getString(R.string.your_stats))
                b(activity.getString(R.string.swipe_up_description))
                b(ContextCompat.getColor(activity, R.color.black))
                a(false)
                b(false)
                a(ResourcesCompat.getFont(activity, R.font.productsansbold))
                b(ResourcesCompat.getFont(activity, R.font.productsansregular))
                c(true)
                c(resolveThemeColor(activity, R.attr.colorPrimary))
                a(StatsPromptDismissListener)
                a(a.l.a.a.c_2())
            }
            sequence.a(tutoStats)
            sequence.a()

        }

    }

    fun showChangeDateCoach(ctx: Activity, targetId: Int) {
        if(!RatePreferences.getFlag(ctx, "coach_how_to_change_date", true)) return

        RatePreferences.setFlag(ctx, "coach_how_to_change_date", false)

        val title = ctx.getString(R.string.change_date)
        val description = ctx.getString(R.string.tap_to_search)

        createPrompt(ctx, targetId, title, description).K()
    }
}
