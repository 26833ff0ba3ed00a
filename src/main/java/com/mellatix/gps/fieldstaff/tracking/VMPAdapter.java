/*
 * Binds a list of ViewPostMessage objects to rows of the vmplist_row layout for a ListView. The
 * constructor keeps the caller's list itself, so items added to it later appear once
 * notifyDataSetChanged is called. getView recycles row views, fills six text views from the item
 * at that position and stripes the rows with two alternating backgrounds.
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

public class VMPAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Static, so each new adapter replaces the inflater shared by all instances.
	 */
	private static LayoutInflater inflater = null;
	private List<ViewPostMessage> data;

	public VMPAdapter(Activity activity, LinkedList<ViewPostMessage> vmpList) {
		this.activity = activity;
		this.data = vmpList;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position, not the ViewPostMessage; callers that need the object must read it
	 * from the list.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A recycled row keeps its old contents, so every field and the background are set again
		// below.
		if (convertView == null)
			vi = inflater.inflate(R.layout.vmplist_row, null);
		LinearLayout linLayout = (LinearLayout) vi.findViewById(R.id.linlay_vmp);
		TextView txtTitle = (TextView) vi.findViewById(R.id.txtvmptitle);
		TextView txtDate = (TextView) vi.findViewById(R.id.txtvmpdate);
		TextView txtMsg = (TextView) vi.findViewById(R.id.txtvmpmsg);
		TextView txtRemark = (TextView) vi.findViewById(R.id.txtvmpremark);
		TextView txtStatus = (TextView) vi.findViewById(R.id.txtvmpstatus);
		TextView txtGroup = (TextView) vi.findViewById(R.id.txtvmpgrp);

		ViewPostMessage objPstMsg = data.get(position);
		// Odd positions get list_selectortwo and even ones list_selector; for example, position 3
		// gives 1 and position 4 gives 0.
		int pos = position % 2;
		if (pos == 1) {
			linLayout.setBackgroundResource(R.drawable.list_selectortwo);
		} else {
			linLayout.setBackgroundResource(R.drawable.list_selector);
		}
		
		txtTitle.setText(objPstMsg.getPsttitle());
		txtDate.setText(objPstMsg.getPstdateTime());
		txtMsg.setText(objPstMsg.getPstmessage());
		txtRemark.setText("Remark : " + objPstMsg.getPstremark() + "");
		txtStatus.setText(objPstMsg.getPststatus());
		txtGroup.setText(objPstMsg.getPstgroup());
		
		return vi;
	}
}
