/*
 * Supplies list rows built from a list of ImageList records, each row showing several text fields
 * and an image loaded through ImageLoader. getView inflates the row layout only when no recycled
 * row is passed in, caches that row's child views in a ViewHolder kept as the view's tag, then
 * fills them from the record at the given position. Tapping a row starts RsvpItemView with that
 * record's fields passed as intent extras.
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

public class RsvpListViewAdapter extends BaseAdapter {

    // Declare Variables
    Context context;
    LayoutInflater inflater;
    private List<ImageList> foodlist = null;
    /**
     * Holds a copy of the item references made at construction, so later additions to or removals
     * from foodlist do not change it.
     */
    private ArrayList<ImageList> arraylist;
    ImageLoader imageLoader;

    /**
     * foodlist is kept by reference, not copied, so getCount, getView and the click handler all
     * read the caller's current list.
     */
    public RsvpListViewAdapter(Context context, List<ImageList> foodlist) {
        this.context = context;
        this.foodlist = foodlist;
        inflater = LayoutInflater.from(context);
        this.arraylist = new ArrayList<ImageList>();
        this.arraylist.addAll(foodlist);
        imageLoader = new ImageLoader(context);
    }

    /**
     * Caches the child views of one row, so the findViewById lookups run once per inflated row
     * rather than on every rebind.
     */
    public class ViewHolder {
        TextView name;
        TextView country;
        TextView cost;
        TextView date;
        TextView description;
        ImageView flag;
    }

    @Override
    public int getCount() {
        // The count follows the live list, so an empty list yields no rows.
        return foodlist.size();
    }

    @Override
    public Object getItem(int position) {
        return foodlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when items before it are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        final ViewHolder holder;
        // A null view means there is no recycled row to reuse, so a new row is inflated and its
        // holder is attached as the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.rsvplistview_item, null);
            // Locate the TextViews in rsvplistview_item.xml
            holder.date = (TextView) view.findViewById(R.id.date);
            holder.country = (TextView) view.findViewById(R.id.textView_country);
            holder.cost = (TextView) view.findViewById(R.id.textView_cost);
            holder.name = (TextView) view.findViewById(R.id.textView_title);
            holder.description = (TextView) view.findViewById(R.id.textView_notes);
            // Locate the ImageView in rsvplistview_item.xml
            holder.flag = (ImageView) view.findViewById(R.id.flag);
            view.setTag(holder);
        } else {
            // A recycled row already carries the holder set when it was first inflated, so its
            // cached child views are reused.
            holder = (ViewHolder) view.getTag();
        }

        // Set the results into TextViews

        holder.country.setText(foodlist.get(position).getcountry());
        holder.cost.setText(foodlist.get(position).getcost());
        holder.name.setText(foodlist.get(position).getname());
        holder.date.setText(foodlist.get(position).getdate());
        holder.description.setText(foodlist.get(position).getdescription());
        // Capture position and set results to the ImageView
        imageLoader.DisplayImage(foodlist.get(position).getFlag(),
                holder.flag);
        // Capture ListView item click
        view.setOnClickListener(new View.OnClickListener() {
            // The listener is replaced on every bind, and it reads the list at click time by
            // position, so a recycled row always opens its current item.
            @Override
            public void onClick(View arg0) {

                // Send single item click data to RsvpItemView Class
                Intent intent = new Intent(context, RsvpItemView.class);
                // Pass name
                intent.putExtra("name",
                        (foodlist.get(position).getname()));
                // Pass country
                intent.putExtra("country",
                        (foodlist.get(position).getcountry()));
                // Pass cost
                intent.putExtra("cost",
                        (foodlist.get(position).getcost()));
                // Pass description as message
                intent.putExtra("message",
                        (foodlist.get(position).getdescription()));
                // Pass date
                intent.putExtra("date",
                        (foodlist.get(position).getdate()));
                // Pass a single flag
                intent.putExtra("flag",
                        (foodlist.get(position).getFlag()));
                // Pass a single lat
                intent.putExtra("latitude",
                        (foodlist.get(position).getLatitude()));
                // Pass a single long
                intent.putExtra("longitude",
                        (foodlist.get(position).getLongitude()));
                // Pass objectID
                intent.putExtra("vaultObjectId",
                        (foodlist.get(position).getobjectId()));
                // Pass fScore
                intent.putExtra("fScore",
                        (foodlist.get(position).getfscore()));
                // Start RsvpItemView Class
                context.startActivity(intent);
            }
        });

        // Returns the same row object, new or recycled, now filled for this position.
        return view;
    }
}
