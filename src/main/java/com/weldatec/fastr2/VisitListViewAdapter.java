package com.weldatec.fastr2;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for visit-log rows; a tap opens SingleGridView with all of the row's fields as extras.
 */
public class VisitListViewAdapter extends BaseAdapter {

	Context context;
	private ArrayList<ImageList> arraylist;
	LayoutInflater inflater;
	private List<ImageList> imagearraylist = null;
	ImageLoader imageLoader;

	public VisitListViewAdapter(Context context,
			List<ImageList> imagearraylist) {
		this.context = context;
		this.imagearraylist = imagearraylist;
		inflater = LayoutInflater.from(context);
		this.arraylist = new ArrayList<ImageList>();
		// A snapshot of the rows that is never read again in this class.
		this.arraylist.addAll(imagearraylist);
		imageLoader = new ImageLoader(context);
	}

	public class ViewHolder {
		ImageView image;
		TextView name;
		TextView date;
		TextView rankIndex;
	}

	@Override
	public int getCount() {
		// Row count follows imagearraylist, which the caller owns.
		return imagearraylist.size();
	}

	@Override
	public Object getItem(int position) {
		return imagearraylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position is used as the id, so ids shift when rows move.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.visitlog_item, null);
			// Locate the ImageView in visitlog_item.xml
			holder.image = (ImageView) view.findViewById(R.id.imageView);
			// Locate the TextViews in visitlog_item.xml
			holder.name = (TextView) view.findViewById(R.id.textView_name);
			// Each call stores the same holder again; only the last call matters once date is set.
			view.setTag(holder);
			view.setTag(holder);
			// date must be found here at inflate time, because recycled rows skip this branch and
			// the setText below needs it.
			holder.date = (TextView) view.findViewById(R.id.textView_date);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Set the results into ImageView
		imageLoader.DisplayImage(imagearraylist.get(position).getImage(),
				holder.image);
		// Set the results into TextViews
		holder.name.setText(imagearraylist.get(position).getname());
		// Both name and date are rewritten on every bind, so recycled rows show no stale text.
		holder.date.setText(imagearraylist.get(position).getdate());
		// Capture position and pass the item's data to SingleGridView
		view.setOnClickListener(new View.OnClickListener() {
			// The row's data is read at click time through the captured position, so the list must
			// not shrink before then.
			public void onClick(View arg0) {
				// Send single item click data to SingleGridView
				Intent intent = new Intent(context, SingleGridView.class);
				// Pass all data image
				intent.putExtra("image", (imagearraylist.get(position).getImage()));
				// Pass all data image2
				intent.putExtra("image2", (imagearraylist.get(position).getImage2()));
				// Pass all data image3
				intent.putExtra("image3", (imagearraylist.get(position).getImage3()));
				// Pass all data image4
				intent.putExtra("image4", (imagearraylist.get(position).getImage4()));
				// Pass all data country
				intent.putExtra("country", (imagearraylist.get(position).getcountry()));
				// Pass all data location
				intent.putExtra("location", (imagearraylist.get(position).getlocation()));
				// Pass all data name
				intent.putExtra("name", (imagearraylist.get(position).getname()));
				// Pass all data description
				intent.putExtra("description", (imagearraylist.get(position).getdescription()));
				// Pass all data relationship
				intent.putExtra("relationship", (imagearraylist.get(position).getrelationship()));
				// Pass all data bedrole
				intent.putExtra("bedrole", (imagearraylist.get(position).getbedrole()));
				// Pass all data mood
				intent.putExtra("mood", (imagearraylist.get(position).getmood()));
				// Pass all data nameFrom
				intent.putExtra("nameFrom", (imagearraylist.get(position).getnameFrom()));
				// Pass all data nameTo
				intent.putExtra("nameTo", (imagearraylist.get(position).getnameTo()));
				// Pass all data idFrom
				intent.putExtra("idFrom", (imagearraylist.get(position).getidFrom()));
				// Pass all data idTo
				intent.putExtra("idTo", (imagearraylist.get(position).getidTo()));
				// Pass all data objectId
				intent.putExtra("objectId", (imagearraylist.get(position).getobjectId()));
				// Logs the ids sent with the intent at verbose level under a null tag.
				Log.v(null, "LeaderboardListViewAdapter nameFrom: "+(imagearraylist.get(position).getnameFrom()));
				Log.v(null, "LeaderboardListViewAdapter nameTo: "+(imagearraylist.get(position).getnameTo()));
				Log.v(null, "LeaderboardListViewAdapter idFrom: "+(imagearraylist.get(position).getidFrom()));
				Log.v(null, "LeaderboardListViewAdapter idTo: "+(imagearraylist.get(position).getidTo()));
				Log.v(null, "LeaderboardListViewAdapter objectId: "+(imagearraylist.get(position).getobjectId()));

				// Start SingleGridView
				context.startActivity(intent);
			}
		});
		return view;
	}

}
