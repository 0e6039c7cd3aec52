package com.tg.app.activity.device.add;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.functions.Function1;

/**
 * Holds a page index and exposes it as text; textLiveData maps each value to its decimal string,
 * so setIndex(2) gives "2".
 */
public class PageViewModel extends ViewModel {

    public final MutableLiveData<Integer> indexLiveData = new MutableLiveData<>();
    public final LiveData<String> textLiveData = Transformations.map(indexLiveData, new Function1<Integer, String>() {

        @Override
        public String invoke(Integer input) {
            return String.valueOf(input);
        }
    });

    public void setIndex(int index) {

        // setValue must be called on the main thread.
        indexLiveData.setValue(index);
    }

    public LiveData<String> getText() {
        return textLiveData;
    }
}
