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
 * Adapter for the shop list; each row shows one ImageList entry and opens ShopItemView with that
 * entry's fields when tapped.
 */
public class ShopListViewAdapter extends BaseAdapter {

	// Declare Variables
	Context context;
	LayoutInflater inflater;
	ImageLoader imageLoader;
	private List<ImageList> foodlist = null;
	private ArrayList<ImageList> arraylist;

	public ShopListViewAdapter(Context context,
			List<ImageList> foodlist) {
		this.context = context;
		this.foodlist = foodlist;
		inflater = LayoutInflater.from(context);
		this.arraylist = new ArrayList<ImageList>();
		// arraylist is a separate copy of the entries taken at construction; getCount, getItem and
		// getView all read foodlist, so later changes to the passed list show up here while the
		// copy stays as it was.
		this.arraylist.addAll(foodlist);
		imageLoader = new ImageLoader(context);
	}

	/**
	 * Caches the row's child views so a recycled row skips the findViewById lookups.
	 */
	public class ViewHolder {
		TextView country;
		ImageView flag;
		TextView cost;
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
		// The id is the row position, so ids are not stable if the list order changes.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		// A null view means no row is available to recycle; only then is the layout inflated and
		// its holder stored as the tag.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.shoplistview_item, null);
			holder.date = (TextView) view.findViewById(R.id.date);
			holder.country = (TextView) view.findViewById(R.id.textView_country);
			holder.cost = (TextView) view.findViewById(R.id.textView_cost);
			holder.name = (TextView) view.findViewById(R.id.textView_title);
			holder.description = (TextView) view.findViewById(R.id.textView_notes);
			// Locate the ImageView in shoplistview_item.xml
			holder.flag = (ImageView) view.findViewById(R.id.flag);
			view.setTag(holder);
		} else {
			// A recycled row carries the holder set by this adapter, so the cast holds as long as
			// only this adapter supplies rows to the list.
			holder = (ViewHolder) view.getTag();
		}
		// Set the results into TextViews
		holder.country.setText(foodlist.get(position).getcountry());
		// The cost line always shows this fixed prompt; the real cost only travels in the click
		// intent.
		holder.cost.setText("Tap here to find out more about this special deal!");
		holder.name.setText(foodlist.get(position).getname());
		holder.date.setText(foodlist.get(position).getdate());
		holder.description.setText(foodlist.get(position).getdescription());
		// Set the results into ImageView
		imageLoader.DisplayImage(foodlist.get(position).getFlag(), holder.flag);
		// Listen for ListView Item Click
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Send single item click data to ShopItemView Class
				Intent intent = new Intent(context, ShopItemView.class);
				// Pass the name
				intent.putExtra("name",
						(foodlist.get(position).getname()));
				// Pass the country
				intent.putExtra("country",
						(foodlist.get(position).getcountry()));
				// Pass the cost
				intent.putExtra("cost",
						(foodlist.get(position).getcost()));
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
				// Pass all data vaultObjectId value
				intent.putExtra("vaultObjectId",
						(foodlist.get(position).getobjectId()));
				// Pass the fScore value
				intent.putExtra("fScore",
						(foodlist.get(position).getfscore()));
				// Start ShopItemView Class
				context.startActivity(intent);

			}
		});

		return view;
	}
}
