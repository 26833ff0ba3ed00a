/*
 * Shows a task's assignment history as list rows. Each row has a line naming the employee the task
 * moved to or from, plus the date of the change, on alternating backgrounds. getView reuses
 * recycled rows and reads the record at the given position from the list given to the constructor,
 * which is held by reference.
 */
package com.mellatix.gps.fieldstaff.tracking;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

public class ListViewAdapterAssignHistory extends BaseAdapter {

	private Activity activity;
	private List<ModelClassAssignHistory> items;
	private static LayoutInflater inflater = null;

	public ListViewAdapterAssignHistory(Activity a, LinkedList<ModelClassAssignHistory> items) {
		activity = a;
		this.items = items;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// Inflates only when there is no recycled row to fill.
		if (convertView == null)
			vi = inflater.inflate(R.layout.assign_hisroty_itemlistrow, null);

		LinearLayout llLinear_itemlist_row = (LinearLayout) vi
				.findViewById(R.id.Linear_itemlist_row);
		TextView tvstatus =(TextView) vi
				.findViewById(R.id.status_label);
		TextView tvDate = (TextView) vi.findViewById(R.id.task_date_label);

		ModelClassAssignHistory vmp;
		vmp = items.get(position);

		// Odd positions use list_selectortwo and even ones list_selector, so every recycled row
		// gets its own shading.
		if (position % 2 == 1) {
			llLinear_itemlist_row
					.setBackgroundResource(R.drawable.list_selectortwo);

		} else {
			llLinear_itemlist_row
					.setBackgroundResource(R.drawable.list_selector);

		}
	
		// The match is case-sensitive. "Assigned" reads "Assigned To <employee>", while a status
		// such as "unassigned" lacks the capital A and reads "From". A null status throws here.
		if(vmp.getStatus().contains("Assigned")){
			tvstatus.setText(""+vmp.getStatus()+" To "+vmp.getEmpname());
		}else{
			tvstatus.setText(""+vmp.getStatus()+" From "+vmp.getEmpname());
		}
		
		tvDate.setText(vmp.getTaskmdate());
		return vi;
	}
}
