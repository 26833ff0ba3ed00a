/*
 * Feeds a list view with one row per ModelClassAllTimeDuration, showing its date and its minute
 * count as hours and minutes. getView parses the minutes string, takes whole hours with floor and
 * the remainder with modulo 60, and formats both as two digits.
 */
package com.mellatix.gps.fieldstaff.tracking;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

public class LazyAdapterAllTimeDuration extends BaseAdapter {


    private Activity activity;

    private List<ModelClassAllTimeDuration> items;

    /**
     * Static and set by each constructor call, so all instances share the inflater of the last
     * activity passed in.
     */
    private static LayoutInflater inflater = null;
    static Double dd, dd1;
    static String strhh2dd, strhh22dd, conv, conv1;

    public LazyAdapterAllTimeDuration(Activity a, LinkedList<ModelClassAllTimeDuration> d) {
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
        // Reuses a recycled row when one is passed in and inflates a new one otherwise.
        if (convertView == null)
            vi = inflater.inflate(R.layout.activity_lazy_adapter_all_time_duration, null);

        TextView txtDate = (TextView) vi.findViewById(R.id.txtAllTimeDurationDate);
        TextView txtDuration = (TextView) vi.findViewById(R.id.txtAllTimeDurationCount);

        ModelClassAllTimeDuration model;
        model = items.get(position);
        String strmint22 = model.getMinutes();
        // The minutes string must parse as a number. For 135, 135 / 60 = 2.25 floors to 2 and
        // formats as 02, and 135 % 60 = 15 formats as 15, so the row shows 02:15.
        dd = Double.parseDouble(strmint22);
        dd = dd / 60;
        System.out.println("actual Hour: " + dd);
        DecimalFormat fmt2 = new DecimalFormat("#00");
        strhh2dd = fmt2.format(Math.floor(dd));
        System.out.println("after hh converted:" + strhh2dd);
        dd1 = Double.parseDouble(strmint22);
        dd1 = dd1 % 60;
        DecimalFormat fmt22 = new DecimalFormat("00");
        strhh22dd = fmt22.format(dd1);
        // The pattern 00 prints no decimal point, so indexOf returns -1, the substring starts at
        // 0, and the whole two-digit text is kept.
        conv = strhh22dd.substring(strhh22dd.indexOf(".") + 1, strhh22dd.length());
        txtDate.setText("" + model.getDate());
        txtDuration.setText(strhh2dd + ":" + conv);


        return vi;
    }


}
