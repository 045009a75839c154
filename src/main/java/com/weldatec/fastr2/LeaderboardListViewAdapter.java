/*
 * Feeds a ListView of leaderboard rows from a list of ImageList items. Each row shows a rank,
 * name, image, score and date. Tapping a row starts SingleGridView with the item's fields as
 * Intent extras. The caller's list is kept by reference and read on every lookup. Rows are reused
 * through a ViewHolder stored in each row's tag.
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

public class LeaderboardListViewAdapter extends BaseAdapter {

    // Declare Variables
    Context context;
    LayoutInflater inflater;
    ImageLoader imageLoader;
    /**
     * Every position lookup reads this caller-owned list directly.
     */
    private List<ImageList> imagearraylist = null;
    /**
     * Copy of the items taken at construction; it does not follow later changes to the caller's
     * list.
     */
    private ArrayList<ImageList> arraylist;

    /**
     * imagearraylist must be non-null, because addAll and size would throw NullPointerException on
     * null.
     */
    public LeaderboardListViewAdapter(Context context,
            List<ImageList> imagearraylist) {
        this.context = context;
        this.imagearraylist = imagearraylist;
        inflater = LayoutInflater.from(context);
        this.arraylist = new ArrayList<ImageList>();
        this.arraylist.addAll(imagearraylist);
        imageLoader = new ImageLoader(context);
    }

    /**
     * Holds the five child views of one row so a recycled row skips findViewById.
     */
    public class ViewHolder {
    	TextView rankIndex;
		TextView name;		
		ImageView image;		
		TextView fScore;		
		TextView date;	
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
        // Position doubles as the id, so ids shift whenever the list order changes.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // Views are looked up only when a new row is inflated; a recycled row brings its holder in
        // the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.leaderboard_item, null);
            // Locate the ImageView and TextViews in leaderboard_item.xml
            holder.image = (ImageView) view.findViewById(R.id.imageView);
			holder.name = (TextView) view.findViewById(R.id.textView_name);			
			holder.rankIndex = (TextView) view.findViewById(R.id.textView_rankindex);		
			// The tag holds a reference to the holder object, so fields filled after this call are
			// still seen by later getTag reads.
			view.setTag(holder);			
			holder.fScore = (TextView) view.findViewById(R.id.textView_fscorelabel);			
			view.setTag(holder);	
			holder.date = (TextView) view.findViewById(R.id.textView_date);			
			view.setTag(holder);					 
        }
        
        else {
            holder = (ViewHolder) view.getTag();
        }
        // Set the results into the ImageView and TextViews
        imageLoader.DisplayImage(imagearraylist.get(position).getImage(),
		holder.image);
	    // All five views are rewritten on every bind because a recycled row still shows the
	    // previous item's data.
	    holder.name.setText(imagearraylist.get(position).getname());
	    holder.rankIndex.setText(imagearraylist.get(position).getrankIndex());
	    holder.fScore.setText(imagearraylist.get(position).getfscore());
	    holder.date.setText(imagearraylist.get(position).getdate());
        // Listen for ListView Item Click
        view.setOnClickListener(new View.OnClickListener() {
            // Reads the list at the captured position when clicked, so it uses whatever item is at
            // that index at that moment.
            @Override
            public void onClick(View arg0) {
                // Send single item click data to SingleGridView Class
                Intent intent = new Intent(context, SingleGridView.class);
                // The same keys as the grid adapter, except that latitude and longitude are not
                // sent.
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
				
				Log.v(null,"LeaderboardListViewAdapter nameFrom: "+imagearraylist.get(position).getnameFrom());
				Log.v(null,"LeaderboardListViewAdapter nameTo: "+imagearraylist.get(position).getnameTo());				
				Log.v(null,"LeaderboardListViewAdapter idFrom: "+imagearraylist.get(position).getidFrom());				
				Log.v(null,"LeaderboardListViewAdapter idTo: "+imagearraylist.get(position).getidTo());				
				Log.v(null,"LeaderboardListViewAdapter objectId: "+imagearraylist.get(position).getobjectId());
									
                // Starts the activity from the context given to the constructor.
                context.startActivity(intent);
            }
        });
        return view;
    }
}
