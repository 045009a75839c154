/*
 * Turns a list of ImageList entries into vaultmessagelistview_item rows showing only name, date
 * and text, with no image, reusing recycled rows through a ViewHolder kept in each row's tag.
 * Tapping a row starts ChatroomItemView with the entry's fields as extras, sending the sender's id
 * as userObjectId and the entry's objectId as vaultObjectId.
 */
package com.weldatec.fastr2;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class RSVPMessageListViewAdapter extends BaseAdapter {

	// Declare Variables
	Context context;
	LayoutInflater inflater;
	/**
	 * The caller's own list, read directly by getCount, getItem and getView.
	 */
	private List<ImageList> foodlist = null;
	private ArrayList<ImageList> arraylist;
	ImageLoader imageLoader;
	
	public RSVPMessageListViewAdapter(Context context,
			List<ImageList> foodlist) {
		this.context = context;
		this.foodlist = foodlist;
		inflater = LayoutInflater.from(context);
		this.arraylist = new ArrayList<ImageList>();
		this.arraylist.addAll(foodlist);
		imageLoader=new ImageLoader(context);
	}

	/**
	 * Caches one row's text views; stored with setTag on inflate and reused through getTag.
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
		// The position serves as the id, so it is not tied to a particular entry.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.vaultmessagelistview_item, null);
			// Locate the TextViews in vaultmessagelistview_item.xml
			holder.date = (TextView) view.findViewById(R.id.date);
			holder.name = (TextView) view.findViewById(R.id.textView_name);
			holder.description = (TextView) view.findViewById(R.id.message);
			
			view.setTag(holder);
			
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Set the results into TextViews
		holder.name.setText(foodlist.get(position).getname());
		holder.date.setText(foodlist.get(position).getdate());
		holder.description.setText(foodlist.get(position).getdescription());
		
		// Listen for ListView Item Click
		view.setOnClickListener(new View.OnClickListener() {
			// The listener is rebuilt on every getView call, so a recycled row opens the entry now
			// shown at its position.
			public void onClick(View arg0) {

				// Send single item click data to ChatroomItemView Class
				Intent intent = new Intent(context, ChatroomItemView.class);
				intent.putExtra("name", (foodlist.get(position).getname()));
				intent.putExtra("message", (foodlist.get(position).getdescription()));
				intent.putExtra("date", (foodlist.get(position).getdate()));
				intent.putExtra("flag", (foodlist.get(position).getFlag()));
				intent.putExtra("latitude", (foodlist.get(position).getLatitude()));
				intent.putExtra("longitude", (foodlist.get(position).getLongitude()));
				// The sender's id goes out under userObjectId and the entry's own objectId under
				// vaultObjectId; ChatroomItemView must read these keys to get either value.
				intent.putExtra("userObjectId", (foodlist.get(position).getidFrom()));
				intent.putExtra("vaultObjectId", (foodlist.get(position).getobjectId()));
				// Start ChatroomItemView Class
				context.startActivity(intent);
			}
		});
		
		
		return view;
	}

}
