/*
 * Turns a list of ImageList inbox entries into listview_item rows for a ListView, reusing recycled
 * rows through a ViewHolder kept in each row's tag. Each row shows the name, date and text, is
 * highlighted when the entry has a readStatus, and hands the image URL to ImageLoader. Tapping a
 * row copies that entry's fields, including readStatus and objectId, into intent extras and starts
 * MessagesItemView, which marks the Message as read by removing that field.
 */
package com.weldatec.fastr2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MessagesListViewAdapter extends BaseAdapter {

	// Declare Variables
	Context context;
	LayoutInflater inflater;
	/**
	 * The caller's list, not a copy; getCount, getItem and getView all read from it.
	 */
	private List<ImageList> foodlist = null;
	private ArrayList<ImageList> arraylist;
	ImageLoader imageLoader;
	
	public MessagesListViewAdapter(Context context,
			List<ImageList> foodlist) {
		this.context = context;
		this.foodlist = foodlist;
		inflater = LayoutInflater.from(context);
		this.arraylist = new ArrayList<ImageList>();
		this.arraylist.addAll(foodlist);
		imageLoader=new ImageLoader(context);
	}

	/**
	 * Caches one row's child views; set as the row's tag on inflate and read back when the row is
	 * recycled.
	 */
	public class ViewHolder {
		TextView date;
		TextView name;
		TextView description;
		ImageView flag;
	}

	@Override
	public int getCount() {
		return foodlist.size();
	}

	@Override
	public Object getItem(int position) {
		return foodlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever entries are added or removed.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.listview_item, null);
			// Locate the TextViews in listview_item.xml
			holder.date = (TextView) view.findViewById(R.id.date);
			holder.name = (TextView) view.findViewById(R.id.textView_name);
			holder.description = (TextView) view.findViewById(R.id.message);
			// Locate the ImageView in listview_item.xml
			holder.flag = (ImageView) view.findViewById(R.id.flag);
			
			view.setTag(holder);
			
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Set the results into TextViews
		holder.name.setText(foodlist.get(position).getname());
		holder.date.setText(foodlist.get(position).getdate());
		holder.description.setText(foodlist.get(position).getdescription());
		// Any non-null readStatus counts as unread, whatever its value: the name and date turn red
		// and the text turns bold. A null value means the field was absent, which is what
		// MessagesItemView leaves behind after opening the message.
		String readStatus = foodlist.get(position).getreadStatus();
		Log.i(null, "readStatus: " + readStatus);
		// Highlight unread messages
		if (readStatus !=null) {
			Log.i(null, "readStatus red: " + readStatus);
			holder.name.setTextColor(Color.RED);
			holder.date.setTextColor(Color.RED);
			holder.description.setTypeface(null, Typeface.BOLD);
		} else {
			// A recycled row of a read message loses the unread style: the layout's own colour
			// (the message's, never changed here) and a plain message.
			holder.name.setTextColor(holder.description.getTextColors());
			holder.date.setTextColor(holder.description.getTextColors());
			holder.description.setTypeface(null, Typeface.NORMAL);
		}
		
		// Set the results into ImageView
		imageLoader.DisplayImage(foodlist.get(position).getFlag(), holder.flag);
		
		// Listen for ListView Item Click
		view.setOnClickListener(new View.OnClickListener() {
			// Set anew on each getView call, so a recycled row always opens the entry now at its
			// position.
			public void onClick(View arg0) {

				// Send single item click data to MessagesItemView Class
				Intent intent = new Intent(context, MessagesItemView.class);
				intent.putExtra("name", (foodlist.get(position).getname()));
				intent.putExtra("nameFrom", (foodlist.get(position).getnameFrom()));
				intent.putExtra("nameTo", (foodlist.get(position).getnameTo()));
				intent.putExtra("idFrom", (foodlist.get(position).getidFrom()));
				intent.putExtra("idTo", (foodlist.get(position).getidTo()));
				intent.putExtra("message", (foodlist.get(position).getdescription()));
				intent.putExtra("date", (foodlist.get(position).getdate()));
				intent.putExtra("flag", (foodlist.get(position).getFlag()));
				
				intent.putExtra("latitude", (foodlist.get(position).getLatitude()));
				intent.putExtra("longitude", (foodlist.get(position).getLongitude()));
				
				// For a read message this extra is null, so MessagesItemView receives no
				// readStatus for it.
				intent.putExtra("readStatus", (foodlist.get(position).getreadStatus()));

				// MessagesItemView fetches the Message by this objectId to mark it read, so a row
				// without one cannot be marked.
				intent.putExtra("objectId", (foodlist.get(position).getobjectId()));
				// Start MessagesItemView Class
				context.startActivity(intent);
			}
		});
		
		
		return view;
	}

}
