/*
 * Backs three unrelated roles with four untyped fields, which each constructor fills differently
 * and each method casts back. For a control panel, it places a preview image and time label along
 * the time bar. As a script scope, it keeps variables in a map, resolves names through parent
 * scopes and sends expressions to a shared evaluator. As a Producer, it builds BehaviorCounters
 * from four providers.
 */
package app.thumbnail

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.au.aeonch.R
import com.google.android.exoplayer2.ui.DefaultTimeBar
import app.player.controls2.scrubberBarRight
import com.google.android.gms.internal.measurement.f_2
import com.google.android.gms.internal.measurement.h_2
import com.google.android.gms.internal.measurement.p_2

import app.player.controls2.BaseControlPanel
import app.player4.showOrInvisible

import script.ScriptEvaluator

import app.factory.Producer

import app.inject.Provider

import java.util.HashMap
import java.util.concurrent.Executor

// Depending on the constructor, an instance is a thumbnail preview for the scrubber,
// a variable scope for the script evaluator, or a factory for BehaviorCounters.
class ThumbnailScrubber: Producer{
    /**
     * Control panel, protected-name map or fourth provider, depending on the constructor; a method
     * from another role fails with ClassCastException.
     */
    internal val host: Any
    /**
     * Preview ImageView, parent scope (null at the root) or executor provider.
     */
    internal val thumbnailView: Any?
    internal val thumbnailTime: Any
    /**
     * Time bar, this scope's variable map or third provider.
     */
    internal val progressBar: Any

    internal constructor(host: BaseControlPanel){
        this.host = host
        thumbnailView = host.findViewById<ImageView>(R.id.thumbnailView)
        thumbnailTime = host.findViewById<TextView>(R.id.thumbnailTime)
        progressBar = host.findViewById<DefaultTimeBar>(R.id.progressBar)
    }
    /**
     * Both maps start empty; a is the enclosing scope and b evaluates every expression.
     */
    constructor(a: ThumbnailScrubber?, b: ScriptEvaluator){
        progressBar = HashMap<String, p_2>()
        host = HashMap<String, p_2>()
        thumbnailView = a
        thumbnailTime = b
    }
    constructor(a: Provider<*>, b: Provider<*>, c: Provider<*>, d: Provider<*>){
        thumbnailView = a
        thumbnailTime = b
        progressBar = c
        host = d
    }

    /**
     * Centres the thumbnail on position, offset by the bar's x and its LinearLayout parent's x,
     * then clamps it to the panel: position 300, width 100, bar x 20, parent x 10 gives 280, while
     * position 10 gives -10, so 0 is used.
     */
    fun positionThumbnail(position: Int) {
        val thumbnail = thumbnailView as ImageView
        val w = thumbnail.width
        val bar = progressBar as DefaultTimeBar
        val parent = bar.parent as? LinearLayout
        val dx = parent?.x ?: 0f
        val anchor = bar.x
        val targetX = (position - w / 2 + anchor + dx)
        val max = (host as BaseControlPanel).width - w
        // Keep the thumbnail within the panel bounds
        val clampedX = if(targetX < 0) 0f else if(targetX > max) max.toFloat() else (position + anchor + dx - w/2)
        thumbnail.setX(clampedX)
        val label = thumbnailTime as TextView
        label.setX(thumbnail.x)
    }
    fun updatePreview(positionMs: Long){
        val bar = progressBar as DefaultTimeBar
        // Placement uses the bar's scrubberBarRight; positionMs only sets the label text.
        positionThumbnail(bar.scrubberBarRight)
        val label = thumbnailTime as TextView
        label.text = (host as BaseControlPanel).timeFormatter.formatDuration(positionMs)
        (thumbnailView as ImageView).showOrInvisible(true)
        label.showOrInvisible(true)
    }
    fun createChild(): ThumbnailScrubber {
        // The child starts with empty maps, uses this scope as its parent and shares the
        // evaluator.
        return ThumbnailScrubber(this, thumbnailTime as ScriptEvaluator)
    }

    fun evaluate(expr: p_2): p_2 {
        return (thumbnailTime as ScriptEvaluator).evaluate(this, expr)
    }

    /**
     * Stops at the first h_2 result and returns it; an empty statement list returns p_2.s.
     */
    fun evaluateAll(statements: f_2): p_2 {
        var result = p_2.s
        for(k in statements.j()){
            result = (thumbnailTime as ScriptEvaluator).evaluate(this, statements.g(k))
            if(result is h_2){
                break
            }
        }
        return result
    }

    fun lookup(variableName: String): p_2? {
        // Searches this scope, then each parent outward, so inner bindings hide outer ones; an
        // unknown name throws IllegalArgumentException.
        val r = if((progressBar as Map<String, p_2>).containsKey(variableName))(progressBar as Map<String, p_2>)[variableName] else if(thumbnailView != null) (thumbnailView as ThumbnailScrubber).lookup(variableName) else throw IllegalArgumentException(String.format("%s is not defined", variableName))
        return r
    }

    /**
     * Writes only to this scope; names in the protected map are skipped, and a null value removes
     * the binding.
     */
    fun define(variableName: String, value: p_2?) {
        if((host as Map<String, p_2>).containsKey(variableName)){
            return
        }
        if(value == null) (progressBar as MutableMap<String, p_2>).remove(variableName) else (progressBar as MutableMap<String, p_2>)[variableName] = value
    }

    /**
     * Calls get() on every provider on each call, passing executor, tag continuation, callable and
     * guard in that order.
     */
    override fun get(): Any {
        val executor = (thumbnailView as Provider<*>).get() as Executor
        return behavior.BehaviorCounters(executor,
            (thumbnailTime as Provider<*>).get() as tags.ItemsByTagContinuation,
            (progressBar as Provider<*>).get() as behavior.ObserveContentTagsCallable,
            (host as Provider<*>).get() as guard.CounterGuard)
    }

    /**
     * Changes the nearest outer binding when this scope has none; otherwise it behaves like
     * define.
     */
    fun assign(variableName: String, value: p_2?) {
        if((thumbnailView != null) && (progressBar as Map<String, p_2>).containsKey(variableName).not() && (thumbnailView as ThumbnailScrubber).isDefined(variableName)){
            (thumbnailView as ThumbnailScrubber).assign(variableName, value)
            return
        }
        if((host as Map<String, p_2>).containsKey(variableName)){
            return
        }
        if(value == null) (progressBar as MutableMap<String, p_2>).remove(variableName) else (progressBar as MutableMap<String, p_2>)[variableName] = value
    }

    fun isDefined(variableName: String): Boolean {
        val r = if((progressBar as Map<String, p_2>).containsKey(variableName)) true else if(thumbnailView != null) (thumbnailView as ThumbnailScrubber).isDefined(variableName) else false
        return r
    }

}
