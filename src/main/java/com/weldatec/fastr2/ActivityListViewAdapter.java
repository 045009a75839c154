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

import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the activity list; each row shows one ImageList entry and opens the profile of the
 * other user in that entry.
 */
public class ActivityListViewAdapter extends BaseAdapter {

	// Declare Variables
	Context context;
	LayoutInflater inflater;
	private List<ImageList> foodlist = null;
	private ArrayList<ImageList> arraylist;
	ImageLoader imageLoader;

	public ActivityListViewAdapter(Context context, List<ImageList> foodlist) {
		this.context = context;
		this.foodlist = foodlist;
		inflater = LayoutInflater.from(context);
		this.arraylist = new ArrayList<ImageList>();
		// arraylist is a copy taken at construction; later changes to foodlist are not seen in it.
		this.arraylist.addAll(foodlist);
		imageLoader = new ImageLoader(context);
	}

	public class ViewHolder {
		TextView name;
		TextView date;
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
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		// A recycled row reuses the holder stored in its tag, so findViewById runs only once per
		// row view.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.activitylistview_item, null);
			// Locate the TextViews in activitylistview_item.xml
			holder.date = (TextView) view.findViewById(R.id.date);
			holder.name = (TextView) view.findViewById(R.id.textView_name);
			holder.description = (TextView) view.findViewById(R.id.message);

			// Locate the ImageView in activitylistview_item.xml
			holder.flag = (ImageView) view.findViewById(R.id.flag);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Set the results into TextViews
		holder.name.setText(foodlist.get(position).getname());
		holder.date.setText(foodlist.get(position).getdate());
		holder.description.setText(foodlist.get(position).getdescription());
		
		String readStatus = foodlist.get(position).getreadStatus();
		Log.i(null, "readStatus: " + readStatus);
		
		// Rows whose read status is set get red name and date and a bold message. A recycled
		// row without it gets the layout's own colour (the message's, never changed here) and
		// a plain message back.
		if (readStatus != null)	{
			Log.i(null, "readStatus red: " + readStatus);
			
			holder.name.setTextColor(Color.RED);
			holder.date.setTextColor(Color.RED);
			holder.description.setTypeface(null, Typeface.BOLD);
		} else {
			holder.name.setTextColor(holder.description.getTextColors());
			holder.date.setTextColor(holder.description.getTextColors());
			holder.description.setTypeface(null, Typeface.NORMAL);
		}

		// Set the results into ImageView
		imageLoader.DisplayImage(
				foodlist.get(position).getFlag(),
				holder.flag);
		// Listen for ListView Item Click
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Open the profile of the other user in this activity entry
				Intent intent = new Intent(context, UserProfileActivity.class);
				
				// Shows whichever side of the entry is not the current user. This needs a
				// signed-in ParseUser and a non-null idFrom, or it throws.
				if (!(foodlist.get(position).getidFrom().equals(ParseUser.getCurrentUser().getObjectId())))	{
					intent.putExtra("userObjectId", foodlist.get(position).getidFrom());
				}
				else	{
					intent.putExtra("userObjectId", foodlist.get(position).getidTo());
				}
				
				context.startActivity(intent);
			}
		});
		return view;
	}
}
