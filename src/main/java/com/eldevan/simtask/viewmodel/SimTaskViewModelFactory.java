/*
 * An AndroidViewModel that only passes its Application to the base class and keeps no state of its
 * own.
 */
package com.eldevan.simtask.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

public final class SimTaskViewModelFactory extends AndroidViewModel {
    public SimTaskViewModelFactory(Application application) {
        super(application);
    }
}
