/*
 * Fills a list view with one row per CropingOption, showing its icon and title, taken from the
 * list passed to the constructor.
 */
package com.mellatix.gps.fieldstaff.tracking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class CropingOptionAdapter extends ArrayAdapter<CropingOption> {
    /**
     * Same list handed to the superclass; getView reads each row from this reference by position.
     */
    private List<CropingOption> mOptions;
   
    private LayoutInflater mInflater;

    public CropingOptionAdapter(Context context, List<CropingOption> options) {
        super(context, R.layout.croping_selector, options);
        mOptions = options;
        mInflater = LayoutInflater.from(context);
    }

    public View getView(int position, View convertView, ViewGroup group) {
        // Reuses a recycled row when the list view supplies one, and otherwise inflates
        // croping_selector with no parent.
        if (convertView == null) convertView = mInflater.inflate(R.layout.croping_selector, null);
        CropingOption item = mOptions.get(position);
        if (item != null) {
            ((ImageView) convertView.findViewById(R.id.img_icon)).setImageDrawable(item.icon);
            ((TextView) convertView.findViewById(R.id.txt_name)).setText(item.title);

            return convertView;
        } else {
            // A null element in the list gives a null row view instead of an empty row.
            return null;
        }
    }
}
