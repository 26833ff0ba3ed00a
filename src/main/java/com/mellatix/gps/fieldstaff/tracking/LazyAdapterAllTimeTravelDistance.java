/*
 * Feeds a list widget one row per travel-distance record, showing the record's date and its
 * distance converted from meters to kilometers with two decimals. The adapter keeps the caller's
 * list by reference, so getCount and getView read whatever it holds at that moment. getItem and
 * getItemId return null and 0 and look nothing up.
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

public class LazyAdapterAllTimeTravelDistance extends BaseAdapter {

    private Activity activity;
    private List<ModelClassAllTimeTravelDistance> items;
    /**
     * Static, so each new adapter's constructor replaces the inflater used by every instance of
     * this class.
     */
    private static LayoutInflater inflater = null;
    /**
     * Both static fields hold only the result of the latest getView call and are shared by all
     * instances.
     */
    static String strMeterToKmConversion;
    static Double mtokm;
    public LazyAdapterAllTimeTravelDistance(Activity a, LinkedList<ModelClassAllTimeTravelDistance> items) {
        activity = a;
        this.items = items;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A recycled row is reused as it is, and every text view is rewritten below.
        if (convertView == null)
            vi = inflater.inflate(R.layout.activity_lazy_adapter_all_time_travel_distance, null);
        TextView tvaTTDdate = (TextView) vi.findViewById(R.id.txtAllTravelDistDate);
        TextView tvaTTDmeter = (TextView) vi.findViewById(R.id.txtAllTravelDistCount);
        ModelClassAllTimeTravelDistance vmp;
        vmp = items.get(position);
        System.out.println("vmp length is:" + vmp);
        // getMeter must be a decimal number string, or parseDouble throws and the row is not
        // built.
        mtokm=Double.parseDouble(vmp.getMeter());
        mtokm=(mtokm)/1000;
        DecimalFormat df= new DecimalFormat("#0.00");
        // Example: "1234.5" meters becomes 1.2345, shown as "1.23", and 250 becomes "0.25",
        // because "#0.00" keeps at least one integer digit.
        strMeterToKmConversion=df.format(mtokm);
        System.out.println("meter to km conversion: "+strMeterToKmConversion);
        tvaTTDdate.setText("" + vmp.getDate());
        tvaTTDmeter.setText("" + strMeterToKmConversion);
        return vi;
    }
}
