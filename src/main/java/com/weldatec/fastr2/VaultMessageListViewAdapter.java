/*
 * Binds a list of ImageList message records to the rows of a list view, showing each record's
 * name, date and message text. getView reuses a row's views through a ViewHolder kept as the row's
 * tag, then fills them from the record at that position. Tapping a row starts ChatroomItemView
 * with that record's fields passed as intent extras.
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

public class VaultMessageListViewAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	private List<ImageList> foodlist = null;
	private ArrayList<ImageList> arraylist;
	ImageLoader imageLoader;

	/**
	 * foodlist is kept by reference, so getCount and getView read whatever the caller's list holds
	 * when they run.
	 */
	public VaultMessageListViewAdapter(Context context, List<ImageList> foodlist) {
		this.context = context;
		this.foodlist = foodlist;
		inflater = LayoutInflater.from(context);
		this.arraylist = new ArrayList<ImageList>();
		this.arraylist.addAll(foodlist);
		imageLoader = new ImageLoader(context);
	}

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
		// The row id is just the position, so a row's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		// A null view means there is no row to recycle, so the layout is inflated and its view
		// lookups are done once and cached in the tag.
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

		// Capture position and open the message on click
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Send single item click data to ChatroomItemView
				Intent intent = new Intent(context, ChatroomItemView.class);
				// Pass all data name
				intent.putExtra("name",
						(foodlist.get(position).getname()));
				// Pass all data message
				intent.putExtra("message",
						(foodlist.get(position).getdescription()));
				// Pass all data date
				intent.putExtra("date",
						(foodlist.get(position).getdate()));
				// Pass all data flag
				intent.putExtra("flag",
						(foodlist.get(position).getFlag()));
				// Pass all data latitude
				intent.putExtra("latitude",
						(foodlist.get(position).getLatitude()));
				// Pass all data longitude
				intent.putExtra("longitude",
						(foodlist.get(position).getLongitude()));


				// The sender id goes under the key userObjectId, while the record's own id goes
				// under vaultObjectId.
				intent.putExtra("userObjectId",
						(foodlist.get(position).getidFrom()));

				intent.putExtra("vaultObjectId",
						(foodlist.get(position).getobjectId()));
				// Start ChatroomItemView
				context.startActivity(intent);
			}
		});
		return view;
	}

}
