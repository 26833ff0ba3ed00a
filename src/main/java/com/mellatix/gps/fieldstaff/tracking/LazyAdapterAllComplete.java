package com.mellatix.gps.fieldstaff.tracking;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * Builds one row per ModelClassDateListAllComplete, showing its date and the number of tasks
 * completed that day.
 */
public class LazyAdapterAllComplete extends BaseAdapter {

    private Activity activity;

    private List<ModelClassDateListAllComplete> items;

    /**
     * Static, so each new adapter replaces the inflater used by all of them.
     */
    private static LayoutInflater inflater = null;

    public LazyAdapterAllComplete(Activity a, LinkedList<ModelClassDateListAllComplete> d) {
        activity = a;
        items = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // An existing row view is reused when the list passes one in.
        if (convertView == null)
            vi = inflater.inflate(R.layout.activity_lazy_adapter_all_complete, null);

        TextView txtDate = (TextView) vi.findViewById(R.id.txtAllCompleteDate);
        TextView txtCount = (TextView) vi.findViewById(R.id.txtAllCompleteCount);

        ModelClassDateListAllComplete model = items.get(position);
        txtDate.setText("" + model.getCompdate());
        txtCount.setText("" + model.getCnt());

        return vi;
    }
}
