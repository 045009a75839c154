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
 * Adapter for vault message rows; each row shows name, date and message text, and a tap opens
 * ChatroomItemView.
 */
public class ShopMessageListViewAdapter extends BaseAdapter {

	// Declare Variables
	Context context;
	LayoutInflater inflater;
	ImageLoader imageLoader;
	private List<ImageList> foodlist = null;
	private ArrayList<ImageList> arraylist;

	public ShopMessageListViewAdapter(Context context,
			List<ImageList> foodlist) {
		this.context = context;
		this.foodlist = foodlist;
		inflater = LayoutInflater.from(context);
		this.arraylist = new ArrayList<ImageList>();
		// arraylist is a copy taken at construction and is not read by the list methods, which all
		// use foodlist.
		this.arraylist.addAll(foodlist);
		imageLoader = new ImageLoader(context);
	}

	/**
	 * flag is declared but never assigned, so rows here show no image.
	 */
	public class ViewHolder {
		ImageView flag;
		TextView date;
		TextView name;
		TextView description;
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
		// Inflate and look up child views only when no recycled row is given; otherwise reuse the
		// holder from the tag.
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
			@Override
			public void onClick(View arg0) {

				// Send single item click data to ChatroomItemView Class
				Intent intent = new Intent(context, ChatroomItemView.class);
				// Pass the name
				intent.putExtra("name",
						(foodlist.get(position).getname()));
				// Pass the description as message
				intent.putExtra("message",
						(foodlist.get(position).getdescription()));
				// Pass the date
				intent.putExtra("date",
						(foodlist.get(position).getdate()));
				// Pass all data flag
				intent.putExtra("flag",
						(foodlist.get(position).getFlag()));
				// Pass all data latitude value
				intent.putExtra("latitude",
						(foodlist.get(position).getLatitude()));
				// Pass all data longitude value
				intent.putExtra("longitude",
						(foodlist.get(position).getLongitude()));
				// Pass all data userObjectId value
				intent.putExtra("userObjectId",
						(foodlist.get(position).getidFrom()));
				// Pass all data vaultObjectId value
				intent.putExtra("vaultObjectId",
						(foodlist.get(position).getobjectId()));
				// Start ChatroomItemView Class
				context.startActivity(intent);

			}
		});

		return view;
	}
}
