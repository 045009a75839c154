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

/**
 * Adapter for the chatroom list; tapping a row opens ChatroomItemView with that entry's fields.
 */
public class ChatroomListViewAdapter extends BaseAdapter {

	// Declare Variables
	Context context;
	LayoutInflater inflater;
	private List<ImageList> foodlist = null;
	private ArrayList<ImageList> arraylist;
	ImageLoader imageLoader;

	public ChatroomListViewAdapter(Context context, List<ImageList> foodlist) {
		this.context = context;
		this.foodlist = foodlist;
		inflater = LayoutInflater.from(context);
		this.arraylist = new ArrayList<ImageList>();
		// arraylist is filled once here; later changes to foodlist are not copied into it.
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
		// Only freshly inflated rows look up their views; recycled rows take the holder from the
		// tag.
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

		// Set the results into ImageView
		imageLoader.DisplayImage(
				foodlist.get(position).getFlag(),
				holder.flag);
		// Listen for ListView Item Click
		view.setOnClickListener(new View.OnClickListener() {
			// The click listener is set again on every bind, so a recycled row opens the item at
			// its current position.
			@Override
			public void onClick(View arg0) {
				// Send single item click data to ChatroomItemView Class
				Intent intent = new Intent(context, ChatroomItemView.class);
				// Pass all data name
				intent.putExtra("name", (foodlist.get(position).getname()));
				// Pass all data message
				intent.putExtra("message",
						(foodlist.get(position).getdescription()));
				// Pass all data date
				intent.putExtra("date", (foodlist.get(position).getdate()));
				// Pass all data flag
				intent.putExtra("flag", (foodlist.get(position).getFlag()));
				// Pass all data latitude
				intent.putExtra("latitude",
						(foodlist.get(position).getLatitude()));
				// Pass all data longitude
				intent.putExtra("longitude",
						(foodlist.get(position).getLongitude()));
				
				// userObjectId is taken from the entry's objectId, and ChatroomItemView passes it
				// on to UserProfileActivity.
				intent.putExtra("userObjectId",
						(foodlist.get(position).getobjectId()));
				
				
				// Start ChatroomItemView Class
				context.startActivity(intent);
			}
		});
		return view;
	}
}
