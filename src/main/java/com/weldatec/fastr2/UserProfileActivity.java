/*
 * Shows another user's profile, chosen by the userObjectId intent extra, and records the visit.
 * onCreate wires the message button, then starts a background user query. The query callback fills
 * the photos and text views, sets up the four photo buttons and saves a Visitors object. The
 * callback writes the fields nameFrom, nameTo, idFrom and idTo; the message button and the visit
 * record read them, so they stay null until the query has returned. Missing values get
 * placeholders such as "Ask Me" and a default description.
 */
package com.weldatec.fastr2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.parse.FindCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UserProfileActivity extends Activity {
    
    /**
     * Shared between the query callback, which writes them, and the message button listener, which
     * reads nameFrom, nameTo, idFrom and idTo at click time.
     */
    String name,country,location,description,image,image2,image3,image4,userObjectId,nameFrom,nameTo,idFrom,idTo,relationship,bedrole,mood;
    ImageLoader imageLoader=new ImageLoader(this);
    ImageButton imageButton1,imageButton2,imageButton3,imageButton4,messageButton;
    /**
     * Holds the user list from the latest successful query; it is assigned just before the loop
     * that walks it.
     */
    List<ParseUser> ob;

    /**
     * savedInstanceState is final so the save callback nested inside the query callback can test
     * it and record a visit only on a fresh start of the screen.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userprofile);
        
        // The id of the profile to show comes from the launching intent's userObjectId extra;
        // everything displayed depends on the query for it.
        Intent intent = getIntent();
        userObjectId = intent.getStringExtra("userObjectId");
        
        Log.v(null, "********** UserProfileActivity");
                
        ImageView img = (ImageView) findViewById(R.id.imageView);
        ImageView img2 = (ImageView) findViewById(R.id.imageView2);
        ImageView img3 = (ImageView) findViewById(R.id.imageView3);
        ImageView img4 = (ImageView) findViewById(R.id.imageView4);
                
        TextView txtcountry = (TextView) findViewById(R.id.textView_country);
        TextView txtlocation = (TextView) findViewById(R.id.textView_location);
        TextView txtname = (TextView) findViewById(R.id.textView_name);
        TextView txtdescription = (TextView) findViewById(R.id.textView_description);
        TextView txtrelationship = (TextView) findViewById(R.id.textView_relationship);
        TextView txtbedrole = (TextView) findViewById(R.id.textView_bedrole);
        TextView txtmood = (TextView) findViewById(R.id.textView_mood);
        

        // The message button can be pressed before the query returns. In that case all name and id
        // extras are null, because those fields are filled only in the callback. The recipient
        // extra carries the same value as nameTo.
        messageButton=(ImageButton)findViewById(R.id.imageButton_message);
        messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Log.v(null, "messageButton pressed.");
                Log.v(null, "nameFrom: "+nameFrom);
                Log.v(null, "nameTo: "+nameTo);
                Log.v(null, "idFrom: "+idFrom);
                Log.v(null, "idTo: "+idTo);
                Intent intent = new Intent(UserProfileActivity.this, MessageTrailActivity.class);
                intent.putExtra("recipient", nameTo);
                intent.putExtra("nameFrom", nameFrom);
                intent.putExtra("nameTo", nameTo);
                intent.putExtra("idTo", idTo);
                intent.putExtra("idFrom", idFrom);
                startActivity(intent);
            }
        });

        
        // find() runs in the background; its callback fills the screen and records the visit on
        // the UI thread. A failure is only logged and the screen shows empty fields.
        ParseQuery<ParseUser> query = ParseUser.getQuery();
        // whereMatches applies userObjectId to objectId as a regular expression, so more than one
        // user can come back. With descending updatedAt, the loop handles the most recently
        // updated user first. The last user processed leaves its values in the fields and in the
        // visit.
        query.orderByDescending("updatedAt");
        query.whereMatches("objectId",userObjectId);

        query.findInBackground(new FindCallback<ParseUser>() {
            @Override
            public void done(List<ParseUser> users, ParseException e) {
                // No user found, or no answer: nothing to show and no visit to record
                if (e != null || users.isEmpty()) {
                    Log.e("Error", e != null ? e.getMessage() : "No user " + userObjectId);
                    return;
                }
                ob = users;

                for (ParseUser user : ob) 
                {
                
                    // Final locals let the four click listeners below capture this user's photos.
                    // A null photo is left undrawn and keeps its button from opening the zoom
                    // screen.
                    final ParseFile image = user.getParseFile("imageFile");
                    final ParseFile image2 = user.getParseFile("imageFile2");
                    final ParseFile image3 = user.getParseFile("imageFile3");
                    final ParseFile image4 = user.getParseFile("imageFile4");
                    
                    // Load the profile photos into the image views
                    ImageLoader imageLoader = new ImageLoader(UserProfileActivity.this);
                    if (image != null) imageLoader.DisplayImage(image.getUrl(), img);
                    if (image2 != null) imageLoader.DisplayImage(image2.getUrl(), img2);
                    if (image3 != null) imageLoader.DisplayImage(image3.getUrl(), img3);
                    if (image4 != null) imageLoader.DisplayImage(image4.getUrl(), img4);
                    
                    country=(String)user.get("country");
                    location=(String)user.get("location");
                    name=(String)user.get("additional");
                    // The sender name and id come from the signed-in user and are read again on
                    // every pass. name and nameTo are the same "additional" field of the viewed
                    // user.
                    nameFrom=ParseUser.getCurrentUser().getString("additional");
                    nameTo=(String)user.get("additional");
                    idFrom=ParseUser.getCurrentUser().getObjectId();
                    idTo=user.getObjectId();
                    description=(String)user.get("description");
                    relationship=(String)user.get("relationshipStatus");
                    bedrole=(String)user.get("myBedRole");
                    mood=(String)user.get("moodStatus");
                    
                    Log.v(null, "Country: " + country);
                    // A country or location that is null, empty or one character stays in the
                    // layout with alpha 0. For example "-" is hidden, while "UK" is shown.
                    if ((country == null) || (country.isEmpty()) || (country.length() == 1)) txtcountry.setAlpha(0);
                    else txtcountry.setAlpha(1);
                    if ((location == null) || (location.isEmpty()) || (location.length() == 1)) txtlocation.setAlpha(0);
                    else txtlocation.setAlpha(1);
                    
                    // Relationship, bed role and mood fall back to "Ask Me" when null, empty or
                    // one character long. For example "x" becomes "Ask Me", while "Single" is
                    // kept.
                    if ((relationship == null) || (relationship.isEmpty()) || (relationship.length() == 1)) relationship="Ask Me";
                    if ((bedrole == null) || (bedrole.isEmpty()) || (bedrole.length() == 1)) bedrole="Ask Me";
                    if ((mood == null) || (mood.isEmpty()) || (mood.length() == 1)) mood="Ask Me";
                    
                    Date parseDate = user.getUpdatedAt();
                    final DateFormat format = new SimpleDateFormat("dd MMM yyyy (EEE) HH:mm:ss", Locale.ENGLISH);
                    String date = format.format(parseDate);
                    // The description becomes the default sentence when null, empty or one
                    // character long, and the stored description otherwise. Either way it
                    // continues with a blank line, "Last login: " and the user's update time in
                    // the English pattern above, then timeZone and appVersion each on a line; a
                    // missing one prints as null.
                    if ((description == null) || (description.isEmpty()) || (description.length() == 1)) description="No other { fastr } details shared yet.\n\nLast login: "+date+"\n"+user.get("timeZone")+"\n"+user.get("appVersion");
                    else description=user.get("description")+"\n\nLast login: "+date+"\n"+user.get("timeZone")+"\n"+user.get("appVersion");
                               
                    //button imageButton1
                    imageButton1=(ImageButton)findViewById(R.id.imageButton1);
                    // Each photo button packs photoIndex "1" to "4" and all four photos, with a
                    // missing photo sent as the literal "R.drawable.iconcell". The intent is built
                    // on every tap but started only when the tapped slot has a photo. The
                    // listeners are replaced on each loop pass, so the last user processed decides
                    // what they open.
                    imageButton1.setOnClickListener(new View.OnClickListener() {
                        @Override

                        public void onClick(View v)
                        {
                            Log.v(null, "imageButton1 pressed.");
                            Intent intent = new Intent(UserProfileActivity.this, ImageZoomActivity.class);
                            intent.putExtra("photoIndex", "1");
                            intent.putExtra("image", image != null ? image.getUrl() : "R.drawable.iconcell");
                            intent.putExtra("image2", image2 != null ? image2.getUrl() : "R.drawable.iconcell");
                            intent.putExtra("image3", image3 != null ? image3.getUrl() : "R.drawable.iconcell");
                            intent.putExtra("image4", image4 != null ? image4.getUrl() : "R.drawable.iconcell");
                            if (image != null) startActivity(intent);
                            
                        }
                    });
                    //button imageButton2
                    imageButton2=(ImageButton)findViewById(R.id.imageButton2);
                    imageButton2.setOnClickListener(new View.OnClickListener() {
                        @Override
        
                        public void onClick(View v)
                        {
                            Log.v(null, "imageButton2 pressed.");
                            Intent intent = new Intent(UserProfileActivity.this, ImageZoomActivity.class);
                            intent.putExtra("photoIndex", "2");
                            intent.putExtra("image", image != null ? image.getUrl() : "R.drawable.iconcell");
                            intent.putExtra("image2", image2 != null ? image2.getUrl() : "R.drawable.iconcell");
                            intent.putExtra("image3", image3 != null ? image3.getUrl() : "R.drawable.iconcell");
                            intent.putExtra("image4", image4 != null ? image4.getUrl() : "R.drawable.iconcell");
                            if (image2 != null) startActivity(intent);
                            
                        }
                    });
                    //button imageButton3
                    imageButton3=(ImageButton)findViewById(R.id.imageButton3);
                    imageButton3.setOnClickListener(new View.OnClickListener() {
                        @Override
        
                        public void onClick(View v)
                        {
                            Log.v(null, "imageButton3 pressed.");
                            Intent intent = new Intent(UserProfileActivity.this, ImageZoomActivity.class);
                            intent.putExtra("photoIndex", "3");
                            intent.putExtra("image", image != null ? image.getUrl() : "R.drawable.iconcell");
                            intent.putExtra("image2", image2 != null ? image2.getUrl() : "R.drawable.iconcell");
                            intent.putExtra("image3", image3 != null ? image3.getUrl() : "R.drawable.iconcell");
                            intent.putExtra("image4", image4 != null ? image4.getUrl() : "R.drawable.iconcell");
                            if (image3 != null) startActivity(intent);
                            
                        }
                    });
                    //button imageButton4
                    imageButton4=(ImageButton)findViewById(R.id.imageButton4);
                    imageButton4.setOnClickListener(new View.OnClickListener() {
                        @Override
        
                        public void onClick(View v)
                        {
                            Log.v(null, "imageButton4 pressed.");
                            Intent intent = new Intent(UserProfileActivity.this, ImageZoomActivity.class);
                            intent.putExtra("photoIndex", "4");
                            intent.putExtra("image", image != null ? image.getUrl() : "R.drawable.iconcell");
                            intent.putExtra("image2", image2 != null ? image2.getUrl() : "R.drawable.iconcell");
                            intent.putExtra("image3", image3 != null ? image3.getUrl() : "R.drawable.iconcell");
                            intent.putExtra("image4", image4 != null ? image4.getUrl() : "R.drawable.iconcell");
                            if (image4 != null) startActivity(intent);
                            
                        }
                    });
                
                }

                // The text views are set once, after the loop, so when several users matched they
                // show the last one's values.
                txtcountry.setText(country);
                txtlocation.setText(location);
                txtname.setText(name);
                txtdescription.setText(description);
                txtrelationship.setText(relationship);
                txtbedrole.setText(bedrole);
                txtmood.setText(mood);
        
                // record this profile visit
                final ParseObject visit= new ParseObject("Visitors");
                visit.put("visitedProfileId", idTo);
                visit.put("visitedProfileName", nameTo);
                visit.put("visitorProfileId", idFrom);
                visit.put("visitorProfileName", nameFrom);
                DateFormat format = new SimpleDateFormat("dd MMM yyyy (EEE) HH:mm:ss", Locale.ENGLISH);
                String timeStamp = format.format(new Date());
                visit.put("timeStamp", timeStamp);
        
                // only the visitor and the visited user can read and write the visit
                final ParseACL groupACL = new ParseACL();
                groupACL.setReadAccess(idFrom, true);
                groupACL.setWriteAccess(idFrom, true);
        
                groupACL.setReadAccess(idTo, true);
                groupACL.setWriteAccess(idTo, true);
                visit.setACL(groupACL);
      
                // Saved in the background with the result only logged; a failed save is not retried and a
                // new visit is recorded each time this screen opens, but not when it is only recreated
                // (after a rotation, say).
                if (savedInstanceState == null) visit.saveInBackground(new SaveCallback() {

                    @Override
                    public void done(ParseException e) {
                        // The result is only logged either way; nothing on screen shows whether
                        // the visit was saved.
                        if (e == null) 
                        {
                            Log.v(null, "Visit saved!");
                        } 
                        else 
                        {
                            Log.v(null, "Visit save error: "+e);
                        }
                    }
                });
            }
        });
    }
}
