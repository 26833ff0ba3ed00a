/*
 * Supplies SlideMenuModel rows to a list view, inflating raw_slidemenu for each new row and
 * binding its title and icon. The list given to the constructor is stored by reference, so later
 * changes to it are read by getCount and getView.
 */
package com.mellatix.gps.fieldstaff.tracking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class SliderMenuAdapter extends BaseAdapter {

	private Context context;
	ArrayList<SlideMenuModel> slideMenu;
	private LayoutInflater inflater;
	
	public SliderMenuAdapter(Context context, ArrayList<SlideMenuModel> arrayList) {
		super();
		this.slideMenu = arrayList;
		this.context=context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() { 
		return slideMenu.size();
	}

	@Override
	public Object getItem(int position) { 
		return slideMenu.get(position);
	}

	

	@Override
	public int getViewTypeCount() { 
		return super.getViewTypeCount();
	}
	@Override
	public int getItemViewType(int position) { 
		return super.getItemViewType(position);
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup partent) { 
		viewHolder holder;
		// New rows are inflated with a null parent, so the row root's own layout parameters are
		// not applied. The holder stored as the view's tag keeps the looked-up children, so
		// recycled rows skip findViewById.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.raw_slidemenu, null);
			holder=new viewHolder();
			
			holder.relativeLayout=(RelativeLayout)convertView.findViewById(R.id.relativeSlideMain);
			convertView.setTag(holder);	//SET HOLDER =TAG......
			
			holder.relMenuSlide=(TextView) convertView.findViewById(R.id.relMenuSlide);
			holder.imgIcon=(ImageView) convertView.findViewById(R.id.imgIcon);
		}else{
			// A recycled view already carries its holder as its tag.
			holder=(viewHolder)convertView.getTag();
		}	
		
		  // Title and icon are set on every call, because a recycled row still shows its previous
		  // item.
		  holder.relMenuSlide.setText(slideMenu.get(position).menuTitle);
		  holder.imgIcon.setImageResource(slideMenu.get(position).menuIcon);
		 return convertView;
	}

	@Override
	public long getItemId(int position) { 
		// The position doubles as the item id.
		return position;
	}
	
	static class viewHolder{
		RelativeLayout relativeLayout;
		TextView relMenuSlide;
		ImageView imgIcon;
	}
	
	
}
