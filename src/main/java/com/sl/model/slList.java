package com.sl.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A list handed to an SlListListener.
 */
public class slList<T> {
    public final List<T> mList = new ArrayList<>();

    public void addData(T data) {
        mList.add(data);
    }
}
