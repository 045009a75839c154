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
 * Backs a list of ImageList rows; a tap on a row opens VaultItemView with that row's fields passed
 * as intent extras.
 */
public class VaultListViewAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	private List<ImageList> foodlist = null;
	private ArrayList<ImageList> arraylist;
	ImageLoader imageLoader;

	public VaultListViewAdapter(Context context, List<ImageList> foodlist) {
		this.context = context;
		this.foodlist = foodlist;
		inflater = LayoutInflater.from(context);
		this.arraylist = new ArrayList<ImageList>();
		// arraylist is a copy taken once here and is not read again in this class, so later
		// changes to foodlist do not reach it.
		this.arraylist.addAll(foodlist);
		imageLoader = new ImageLoader(context);
	}

	public class ViewHolder {
		TextView date;
		ImageView flag;
	}

	@Override
	public int getCount() {
		// The row count comes from the list passed to the constructor, so changes to that list
		// show after notifyDataSetChanged.
		return foodlist.size();
	}

	@Override
	public Object getItem(int position) {
		return foodlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable if rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			// Only fresh rows inflate a layout; recycled rows reuse the holder stored in the tag
			// below, which saves repeated findViewById calls.
			view = inflater.inflate(R.layout.vaultlistview_item, null);
			// Locate the views in vaultlistview_item.xml
			holder.date = (TextView) view.findViewById(R.id.date);
			holder.flag = (ImageView) view.findViewById(R.id.flag);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Set the results into TextViews
		holder.date.setText(foodlist.get(position).getdate());
		// Set the results into ImageView
		imageLoader.DisplayImage(foodlist.get(position).getFlag(), holder.flag);
		// Capture position and open the item on click
		view.setOnClickListener(new View.OnClickListener() {
			// Reads foodlist at click time using the captured position, so the list must not
			// shrink before the click or get() throws.
			public void onClick(View arg0) {
				// Send single item click data to VaultItemView
				Intent intent = new Intent(context, VaultItemView.class);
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
				// This key is named vaultObjectId, not objectId, and VaultItemView must read it
				// under the same name.
				intent.putExtra("vaultObjectId",
						(foodlist.get(position).getobjectId()));
				// Pass all data fScore
				intent.putExtra("fScore",
						(foodlist.get(position).getfscore()));
				// Start VaultItemView
				context.startActivity(intent);
			}
		});
		return view;
	}

}
