package com.tg.app.view.grid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Prepares the data of a paged grid. */
public class GridPagerUtils {

    /** The items in grid order, the last page filled up with nulls. */
    public static <T> List<T> transformAndFillEmptyData(TwoRowDataTransform transform, List<T> data) {
        int size = data == null ? 0 : data.size();
        int pageSize = transform.pageSize();
        int total = (size + pageSize - 1) / pageSize * pageSize;
        List<T> out = new ArrayList<>(Collections.nCopies(total, (T) null));
        for (int i = 0; i < size; i++) {
            out.set(transform.transform(i), data.get(i));
        }
        return out;
    }
}
