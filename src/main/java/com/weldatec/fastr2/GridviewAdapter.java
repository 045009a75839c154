/*
 * Feeds a GridView from a list of ImageList items. Each cell shows an item's image, loaded through
 * ImageLoader, and its name. Tapping a cell starts SingleGridView and passes that item's fields as
 * Intent extras. The adapter keeps the caller's list by reference, so getCount, getItem and the
 * click handler always read its current contents. getView reuses cells by storing a ViewHolder in
 * each cell's tag, so the child views are looked up only when a cell is first inflated.
 */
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

public class GridviewAdapter extends BaseAdapter {

	// Declarations
	Context context;
	LayoutInflater inflater;
	ImageLoader imageLoader;
	/**
	 * The caller's list itself, not a copy; every position lookup in this class reads it.
	 */
	private List<ImageList> imagearraylist = null;
	/**
	 * Snapshot of the items taken at construction, so later additions or removals in the caller's
	 * list do not reach it.
	 */
	private ArrayList<ImageList> arraylist;

	/**
	 * imagearraylist must be non-null: both addAll and the later size calls would throw
	 * NullPointerException on null.
	 */
	public GridviewAdapter(Context context, List<ImageList> imagearraylist) {
		this.context = context;
		this.imagearraylist = imagearraylist;
		inflater = LayoutInflater.from(context);
		this.arraylist = new ArrayList<ImageList>();
		this.arraylist.addAll(imagearraylist);
		imageLoader = new ImageLoader(context);
	}

	/**
	 * Caches the two child views of one inflated cell, so a recycled cell skips the findViewById
	 * lookups.
	 */
	public class ViewHolder {
		ImageView image;
		TextView name;
	}

	@Override
	public int getCount() {
		return imagearraylist.size();
	}

	@Override
	public Object getItem(int position) {
		return imagearraylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		final ViewHolder holder;

		// A null view means there is no recycled cell to reuse; otherwise the holder attached by
		// setTag below is read back.
		if (view == null) {

			holder = new ViewHolder();

			// Inflating with a null parent means the layout_ attributes on the root of
			// gridview_item are not applied.
			view = inflater.inflate(R.layout.gridview_item, null);

			// Locate the ImageView and TextView in gridview_item.xml
			holder.image = (ImageView) view.findViewById(R.id.imageView);
			holder.name = (TextView) view.findViewById(R.id.textView_name);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Set the results into ImageView
	    imageLoader.DisplayImage(imagearraylist.get(position).getImage(),
	    holder.image);
	    // Both views are set on every call because a recycled cell still shows the previous item's
	    // image and name.
	    holder.name.setText(imagearraylist.get(position).getname());
	    
		// Listen for GridView Item Click
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Send single item click data to SingleGridView Class
				Intent intent = new Intent(context, SingleGridView.class);
				// The receiving activity must read these exact keys; each value keeps whatever
				// type its getter returns.
				intent.putExtra("image",
						(imagearraylist.get(position).getImage()));
				intent.putExtra("image2",
						(imagearraylist.get(position).getImage2()));
				intent.putExtra("image3",
						(imagearraylist.get(position).getImage3()));
				intent.putExtra("image4",
						(imagearraylist.get(position).getImage4()));
				intent.putExtra("country",
						(imagearraylist.get(position).getcountry()));
				intent.putExtra("location",
						(imagearraylist.get(position).getlocation()));
				intent.putExtra("latitude",
						(imagearraylist.get(position).getLatitude()));
				intent.putExtra("longitude",
						(imagearraylist.get(position).getLongitude()));
				intent.putExtra("name",
						(imagearraylist.get(position).getname()));
				intent.putExtra("description",
						(imagearraylist.get(position).getdescription()));
				intent.putExtra("relationship",
						(imagearraylist.get(position).getrelationship()));
				intent.putExtra("bedrole",
						(imagearraylist.get(position).getbedrole()));
				intent.putExtra("mood",
						(imagearraylist.get(position).getmood()));							
				intent.putExtra("nameFrom",
						(imagearraylist.get(position).getnameFrom()));
				intent.putExtra("nameTo",
						(imagearraylist.get(position).getnameTo()));				
				intent.putExtra("idFrom",
						(imagearraylist.get(position).getidFrom()));				
				intent.putExtra("idTo",
						(imagearraylist.get(position).getidTo()));				
				intent.putExtra("objectId",
						(imagearraylist.get(position).getobjectId()));				
				
				Log.v(null,"GridviewAdapter nameFrom: "+imagearraylist.get(position).getnameFrom());
				Log.v(null,"GridviewAdapter nameTo: "+imagearraylist.get(position).getnameTo());				
				Log.v(null,"GridviewAdapter idFrom: "+imagearraylist.get(position).getidFrom());				
				Log.v(null,"GridviewAdapter idTo: "+imagearraylist.get(position).getidTo());				
				Log.v(null,"GridviewAdapter objectId: "+imagearraylist.get(position).getobjectId());	
				
				context.startActivity(intent);

			}
		});

		return view;
	}
}
