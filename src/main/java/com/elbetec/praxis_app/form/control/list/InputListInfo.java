/*
 * Describes the input row of a list: createView makes an InputCell, and setupView gives it the
 * placeholder and the shared adapter.
 */
package com.elbetec.praxis_app.form.control.list;

import android.view.View;
import android.view.ViewGroup;

import com.elbetec.praxis_app.core.lists.ListInfo;

import java.lang.ref.WeakReference;

public class InputListInfo extends ListInfo
{
    public String fieldPlaceholder;

    /**
     * Held weakly, so this entry does not keep the adapter alive. Once the adapter is gone, get()
     * returns null and the cell gets no adapter.
     */
    public WeakReference<SourceAdapter> adapter;

    @Override
    public View createView(ViewGroup parent)
    {
      return new InputCell(parent.getContext());
    }

    @Override
    public void setupView(View view)
    {
        if(view instanceof InputCell)
        {
            InputCell cell = (InputCell)view;

            // With no reference set, the cell keeps whatever adapter it already had.
            if(adapter != null) {
              cell.adapter = adapter.get();
            }

            cell.setPlaceholder(fieldPlaceholder);
        }
    }
}
