/*
 * Lets a ViewModel observe a lifecycle owner directly. onStateChanged logs every event, asks the
 * subclass through isHandled whether this owner's events apply, and then routes each event to a
 * matching open hook that does nothing unless overridden. ON_ANY reaches no hook.
 */
package com.bratelio.sticker.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import app.util2.Logger

abstract class BaseLifeCycleViewModel : ViewModel(),LifecycleEventObserver {
    private val logTag = "VmLifeCycle"
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        Logger.log(logTag,"source = $source event = $event")
        // Events from owners the subclass rejects are still logged above, but they never reach a
        // hook.
        if(!isHandled(source))return

        when(event){
            Lifecycle.Event.ON_CREATE -> onCreated()//build ~ destroy
            Lifecycle.Event.ON_START -> onStarted()//visible ~ invisible
            Lifecycle.Event.ON_RESUME -> onResumed()//focus ~ notfocus
            Lifecycle.Event.ON_PAUSE -> onPaused()//notfocus ~ focus
            Lifecycle.Event.ON_STOP -> onStopped()//invisible ~ visible
            Lifecycle.Event.ON_DESTROY -> onDestroyed()
            Lifecycle.Event.ON_ANY -> Unit


        }



    }

    abstract fun isHandled(source: LifecycleOwner): Boolean

    open fun onCreated() {

    }


    open fun onStarted() {

    }

    open fun onResumed() {

    }

    open fun onPaused() {

    }

    open fun onStopped() {

    }

    open fun onDestroyed() {

    }



}
