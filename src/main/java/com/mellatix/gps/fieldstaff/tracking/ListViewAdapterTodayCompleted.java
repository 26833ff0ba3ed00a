/*
 * Lists today's completed tasks as rows showing the task id, description, address, duration,
 * scheduled time and a priority, status and category line. Backgrounds alternate by row position.
 * getView reads the record at the requested position from the constructor's list, which is held by
 * reference, and reuses recycled rows, overwriting every field on each bind. getItem and getItemId
 * return placeholders instead of data.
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

public class ListViewAdapterTodayCompleted extends BaseAdapter {

	private Activity activity;
	private List<ModelClassTodayCompleted> items;
	private static LayoutInflater inflater = null;

	public ListViewAdapterTodayCompleted(Activity a, LinkedList<ModelClassTodayCompleted> items) {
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
		// A new row is inflated only when no recycled view is supplied.
		if (convertView == null)
			vi = inflater.inflate(R.layout.today_completed_itemlistrow, null);

		LinearLayout llLinear_itemlist_row = (LinearLayout) vi
				.findViewById(R.id.Linear_itemlist_row);
		TextView tvTaskId = (TextView) vi.findViewById(R.id.taskid_label);
		TextView tvTitle = (TextView) vi.findViewById(R.id.tasktitle_label);

		TextView tvAddress = (TextView) vi.findViewById(R.id.taskadd_label);

		TextView tvDuration = (TextView) vi
				.findViewById(R.id.taskduration_label);

		TextView tvTime = (TextView) vi.findViewById(R.id.tasktime_label);

		TextView tvPriority = (TextView) vi
				.findViewById(R.id.taskpriority_label);
	

		ModelClassTodayCompleted vmp;
		vmp = items.get(position);
		// Writes the record's string form to standard output each time a row is bound.
		System.out.println("vmp length is:" + vmp);
		// Odd positions get list_selectortwo and even ones list_selector, so position 1 gets
		// list_selectortwo. Both branches set it, so reused rows never carry stale shading.
		if (position % 2 == 1) {
			llLinear_itemlist_row.setBackgroundResource(R.drawable.list_selectortwo);

		} else {
			llLinear_itemlist_row.setBackgroundResource(R.drawable.list_selector);

		}

		tvTaskId.setText("Task Id: " + vmp.getTaskid());
		tvTitle.setText("\t" + vmp.getTaskdescr());
		
		tvAddress.setText(vmp.getAddress());
		// The unit is appended without a space, so 20 shows as "Duration: 20min".
		tvDuration.setText("Duration: " + vmp.getTaskduration()+"min");
		tvTime.setText("\t" + vmp.getScheduledatetime());
		// Status and category are appended to the priority view, with two tabs between each part.
		tvPriority.setText(vmp.getPriority()+""+"\t\t"+vmp.getTaskstatus()+"\t\t"+vmp.getTaskcategory());
		
		

		return vi;
	}
}
